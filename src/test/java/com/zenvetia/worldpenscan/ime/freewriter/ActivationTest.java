/*
 * Checks the keyboard's activation wizard, the licence check and the settings screens under
 * Robolectric. Before each test the input method starts as a new process, the phone is prepared,
 * and an account is granted and added. The wizard is driven by writing the enabled input methods
 * and the default input method into the shadow input method manager and the secure settings, then
 * pausing and resuming the wizard so it reads them again. The settings tests change a choice
 * through a screen's click target and read it back through the static Settings and HWSettings
 * accessors.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.zenvetia.start.AppSession;
import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.ime.freewriter.preference.HWSettings;
import com.zenvetia.worldpenscan.ime.freewriter.preference.NewInputMethodSettingActivity;
import com.zenvetia.worldpenscan.ime.freewriter.preference.NewPPSettingsActivity;
import com.zenvetia.worldpenscan.ime.freewriter.preference.PPHWSettingsActivity;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J19: the activation wizard follows the keyboard being enabled and chosen; the licence check
 * refuses; the settings screens' choices are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
	private Application app;

	@Before
	public void phoneWithAGoogleAccount() throws Exception {
		// Begins from a new process, as the restart in aKeyboardTurnedOffStaysOffAfterARestart
		// does again partway through.
		ImeScreen.newProcess();
		Phone.setUp(false);
		app = RuntimeEnvironment.getApplication();
		// GET_ACCOUNTS is granted before the account is added, so code that lists accounts through
		// AccountManager is allowed to see it.
		shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		shadowOf(AccountManager.get(app)).addAccount(new Account("someone@example.com", "com.google"));
	}

	@Test
	public void wizardTicksTheStepsAndTheLicenceIsRefused() throws Exception {
		ActivityController<ActivateActivity> wizard = Robolectric.buildActivity(ActivateActivity.class).setup();
		Button done = wizard.get().findViewById(R.id.btn_done);
		assertFalse(done.isEnabled());
		assertFalse(((CheckedTextView) wizard.get().findViewById(R.id.btn_first_step_activate)).isChecked());

		// the user enables this keyboard and picks it, then comes back
		ServiceInfo service = new ServiceInfo();
		// The enabled entry uses this app's package and the FreeWriterIme class name, the same
		// pair the default-method string below is built from.
		service.packageName = app.getPackageName();
		service.name = FreeWriterIme.class.getName();
		shadowOf(app.getSystemService(android.view.inputmethod.InputMethodManager.class))
				.setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(service.packageName, service.name, "", null)));
		// flattenToShortString writes package/.Class when the class lies inside the package, the
		// form Settings.Secure keeps for the default input method.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
				new ComponentName(app, FreeWriterIme.class).flattenToShortString());
		// Pausing then resuming makes the wizard read the state again, as when the user returns
		// from the system settings.
		wizard.pause().resume();
		assertTrue(((CheckedTextView) wizard.get().findViewById(R.id.btn_first_step_activate)).isChecked());
		assertTrue(((CheckedTextView) wizard.get().findViewById(R.id.btn_click_me_to_select)).isChecked());
		assertTrue(done.isEnabled());

		// no licence server: the check is refused, stored, and told in the status bar
		LVLChecker.getInstance(app).checkLVL();
		NotificationManager bar = app.getSystemService(NotificationManager.class);
		// Waits up to 250 rounds of 20 ms (about 5 s) for the first notification, draining the
		// main looper each round.
		for (int i = 0; i < 250 && shadowOf(bar).size() == 0; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// 0 is the stored value after the refusal, read through the app's own Settings class and
		// not android.provider.Settings.
		assertEquals(0, com.zenvetia.worldpenscan.ime.freewriter.preference.Settings.getLVLValid(app));
		assertEquals(1, shadowOf(bar).size());
	}

	@Test
	public void theWizardShowsUntilTheKeyboardIsChosenThenOpensTheSettings() {
		Robolectric.buildActivity(ActivateActivity.class).setup();
		// The first wizard queued a started activity. Clearing the queue keeps the later
		// getNextStartedActivity from returning that one.
		shadowOf(app).clearNextStartedActivities();
		ActivityController<ActivateActivity> again = Robolectric.buildActivity(ActivateActivity.class).setup();
		assertFalse(again.get().isFinishing());
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
				new ComponentName(app, FreeWriterIme.class).flattenToShortString());
		again = Robolectric.buildActivity(ActivateActivity.class).setup();
		// Once this keyboard is the default, the wizard finishes on creation and starts
		// NewPPSettingsActivity.
		assertTrue(again.get().isFinishing());
		assertEquals(NewPPSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aKeyboardTurnedOffStaysOffAfterARestart() throws Exception {
		ActivityController<NewPPSettingsActivity> settings = Robolectric.buildActivity(NewPPSettingsActivity.class).setup();
		settings.get().findViewById(R.id.ime_settings_linearlayout).performClick();
		ActivityController<NewInputMethodSettingActivity> keyboards = Robolectric
				.buildActivity(NewInputMethodSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		keyboards.get().findViewById(R.id.zhuyin_linearlayout).performClick();
		// Both screens go through pause, stop and destroy, so any saving done on leaving runs
		// before the restart.
		keyboards.pause().stop().destroy();
		settings.pause().stop().destroy();

		// a new process: the input method reads the keyboards chosen from the stored settings
		ImeScreen.newProcess();
		// The in-memory flag is set back to on and the cached mSharedPref is cleared by
		// reflection. The restarted keyboard can then only get the off state from what was stored.
		HWSettings.mEnableZhuyinIM = true;
		java.lang.reflect.Field prefs = HWSettings.class.getDeclaredField("mSharedPref");
		prefs.setAccessible(true);
		prefs.set(null, null);
		// Marks a pen as paired, as the Chinese keyboard tests do, because those keyboards come
		// with a pen.
		PreferenceWPSManager.getInstance(app).setPenExist(1);
		ImeScreen s = new ImeScreen("text");
		s.ime.switchToKeyboard(s.ime.mEnglishKeyboard);
		AppSession.showInputView(s.ime);
		// Holding key -106 for 1000 ms opens a dialog whose list offers the keyboards to switch
		// to.
		s.press(-106, 1000);
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			items.add(menu.getAdapter().getItem(i));
		// Pinyin is still offered and Zhuyin is not, so the off state survived the new process.
		assertTrue(items.contains(app.getString(R.string.option_menu_item_switch_pinkb_name)));
		assertFalse(items.contains(app.getString(R.string.option_menu_item_switch_zykb_name)));
	}

	@Test
	public void keySoundAndVoiceAreKeptEachTimeTheyAreSwitched() {
		NewPPSettingsActivity settings = Robolectric.buildActivity(NewPPSettingsActivity.class).setup().get();
		NewInputMethodSettingActivity keyboards = Robolectric.buildActivity(NewInputMethodSettingActivity.class).setup().get();
		// Two rounds check both directions of each switch, on to off and off to on, against the
		// stored value.
		for (int i = 0; i < 2; i++) {
			settings.findViewById(R.id.setting_sound_linearlayout).performClick();
			assertEquals(((CheckBox) settings.findViewById(R.id.setting_sound_checkbox)).isChecked(),
					com.zenvetia.worldpenscan.ime.freewriter.preference.Settings.getKeySound(app));
			keyboards.findViewById(R.id.voice_linearlayout).performClick();
			assertEquals(((CheckBox) keyboards.findViewById(R.id.voice_checkbox)).isChecked(),
					com.zenvetia.worldpenscan.ime.freewriter.preference.Settings.getVoice(app));
		}
	}

	@Test
	public void handwritingModesStayWhenTheirSettingsAreOpenedAndLeft() {
		Robolectric.buildActivity(PPHWSettingsActivity.class).setup().pause(); // the first run picks the pad's default
		// Set after the first run has stored its default, so the second open and pause must keep
		// these modes rather than replace them.
		HWSettings.setFullScreenMode(2);
		HWSettings.setWritingPadMode(1);
		Robolectric.buildActivity(PPHWSettingsActivity.class).setup().pause();
		assertEquals(2, HWSettings.getFullScreenMode());
		assertEquals(1, HWSettings.getWritingPadMode());
	}
}
