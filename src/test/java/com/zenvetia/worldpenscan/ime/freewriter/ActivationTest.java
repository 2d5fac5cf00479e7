package com.zenvetia.worldpenscan.ime.freewriter;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19: the activation wizard follows the keyboard being enabled and chosen; the licence check refuses. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
	private Application app;

	@Before
	public void phoneWithAGoogleAccount() throws Exception {
		ImeScreen.newProcess();
		Phone.setUp(false);
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		shadowOf(AccountManager.get(app)).addAccount(new Account("someone@example.com", "com.google"));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.keyboard/.Ime");
	}

	@Test
	public void wizardTicksTheStepsAndTheLicenceIsRefused() throws Exception {
		ActivityController<ActivateActivity> wizard = Robolectric.buildActivity(ActivateActivity.class).setup();
		Button done = wizard.get().findViewById(R.id.btn_done);
		assertFalse(done.isEnabled());
		assertFalse(((CheckedTextView) wizard.get().findViewById(R.id.btn_first_step_activate)).isChecked());

		// the user enables this keyboard and picks it, then comes back
		ServiceInfo service = new ServiceInfo();
		service.packageName = app.getPackageName();
		service.name = FreeWriterIme.class.getName();
		shadowOf(app.getSystemService(android.view.inputmethod.InputMethodManager.class))
				.setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(service.packageName, service.name, "", null)));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
				new ComponentName(app, FreeWriterIme.class).flattenToShortString());
		wizard.pause().resume();
		assertTrue(((CheckedTextView) wizard.get().findViewById(R.id.btn_first_step_activate)).isChecked());
		assertTrue(((CheckedTextView) wizard.get().findViewById(R.id.btn_click_me_to_select)).isChecked());
		assertTrue(done.isEnabled());

		// no licence server: the check is refused, stored, and told in the status bar
		LVLChecker.getInstance(app).checkLVL();
		for (int i = 0; i < 50 && com.zenvetia.worldpenscan.ime.freewriter.preference.Settings.getLVLValid(app) != 0; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(0, com.zenvetia.worldpenscan.ime.freewriter.preference.Settings.getLVLValid(app));
		Thread.sleep(100);
		assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
	}
}
