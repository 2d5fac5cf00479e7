/*
 * Shows one dictionary product passed in through intent extras, loads its description page from
 * app assets into a web view, and drives one action-bar button through three states: not
 * purchased, purchased but not downloaded, and downloaded. The product counts as paid if the
 * extras say so, if an engine database for its language pair already exists, if an in-app billing
 * inventory query reports it owned (non-Collins products), or if the user enters a listed serial
 * number (Collins products). ProductManager performs download and delete and reports back through
 * mHandler. updateUi always recomputes currentState from mIsPayment before drawing, so mIsPayment
 * is the flag every path updates.
 */
package com.zenvetia.worldpenscan.billing;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetia.blemanager.Global;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.billing.utility.IabHelper;
import com.zenvetia.worldpenscan.billing.utility.IabResult;
import com.zenvetia.worldpenscan.billing.utility.Inventory;
import com.zenvetia.worldpenscan.billing.utility.Purchase;
import com.zenvetia.worldpenscan.engine.CollinsEngine;
import com.zenvetia.worldpenscan.utility.Const;
import com.zenvetia.worldpenscan.utility.Utility;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

public class ProductDetail extends Activity {

	// Product state
	private final int PRODUCT_STATE_NOT_PURCHASE = 101;
	/**
	 * With the not-purchased value above, these are the values currentState takes once
	 * changeCurrentState runs; before that it holds -1, which matches no case in the button's
	 * click switch, so an early tap does nothing.
	 */
	private final int PRODUCT_STATE_PURCHASED = 102;
	private final int PRODUCT_STATE_DOWNLOADED = 103;
	private final boolean DEBUG = false;
	private final String TAG = "ProductDetail";
	private ProductManager mProductManager;
	private int currentState = -1;
	private ActionBar mActionBar;
	private ImageButton mPaymentButton;
	private IabHelper mHelper;
	/**
	 * Set when a purchase flow is launched and cleared only in mPurchaseFinishedListener, so
	 * repeated taps cannot start a second flow while one is open.
	 */
	private boolean mIsPaying;
	/**
	 * Request code given to launchPurchaseFlow; onActivityResult passes every result to mHelper
	 * before the superclass.
	 */
	private static final int RC_REQUEST = 10001;
	private ProductInfo mProduct;
	/**
	 * True once the product is treated as owned; updateUi and mHandler derive the button state
	 * from this rather than from currentState directly.
	 */
	private boolean mIsPayment = false;
	private TextView mTitle;
	private ProgressDialog pd;
	private AlertDialog.Builder mSerialNumberADBuilder;
	/**
	 * Last accepted serial number; while it is empty the clear icon starts hidden when the dialog
	 * opens.
	 */
	private String mSerialNumber = "";
	private String mLocalCountry = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billing_product_detail);

		// Each field is read from the extra of the same key, spelled as below, so the caller must
		// supply every key used here; a missing key leaves the field null.
		Bundle bundle = getIntent().getExtras();
		mProduct = new ProductInfo();
		mProduct.catrgory = bundle.getString("catrgory");
		mProduct.name = bundle.getString("name");
		mProduct.summary = bundle.getString("summary");
		mProduct.productID = bundle.getString("productID");
		mProduct.title = bundle.getString("title");
		mProduct.productTitle = bundle.getString("productTitle");
		mProduct.wordCount = bundle.getString("wordCount");
		mProduct.version = bundle.getString("version");
		mProduct.size = bundle.getString("size");
		mProduct.price = bundle.getString("price");
		mProduct.depiction = bundle.getString("depiction");
		mProduct.sample = bundle.getString("sample");
		mProduct.lang1 = bundle.getString("lang1");
		mProduct.lang2 = bundle.getString("lang2");
		mProduct.isPaid = bundle.getBoolean("isPaid");
		mIsPayment = mProduct.isPaid;

		// An engine database already present for this language pair counts as paid even when the
		// extras say otherwise, so an installed dictionary never shows the buy button.
		boolean isExist = CollinsEngine.isDbExist(this, mProduct.lang1, mProduct.lang2);

		if (isExist) {
			mIsPayment = true;
		}
		
		Log.d("20181030devLogawsd", "mProduct.catrgory: " + mProduct.catrgory);
		Log.d("20181030devLogawsd", "isExist: " + isExist);
		Log.d("20180907devLigg", "mIsPayment: " + mIsPayment);
		
		// If the device country differs from the one the caller passed as local_lang, the activity
		// closes; finish only schedules that, so init and setActionbar still run first.
		String oldLocalCountry = bundle.getString("local_lang");
		mLocalCountry = getResources().getConfiguration().locale.getCountry();
		if (!oldLocalCountry.equals(mLocalCountry)) {
			this.finish();
		}

		init();
		setActionbar();

	}
	
	/**
	 * Billing setup runs on every resume, but only for non-Collins products not yet known as paid;
	 * Collins products are unlocked by serial number instead. The page and button are then rebuilt
	 * from the current flags.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Paired with onPause, this flag is true only while this screen is in the foreground.
		Global.mIsAppRunning = true;
		
		if(!mProduct.catrgory.equals("Collins") && !mIsPayment) {
			initBilling();
		}

		updateProductInfo();
		updateUi();
	}

	private void init() {
		mProductManager = new ProductManager(ProductDetail.this);
	}

	private void setActionbar() {
		mActionBar = getActionBar();

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout product_detail_actionbar = (LinearLayout) inflater.inflate(R.layout.product_detail_actionbar_layout, null);

		LinearLayout linearlayout_product_detail_previous = (LinearLayout) product_detail_actionbar.findViewById(R.id.linearlayout_product_detail_previous);
		mTitle = (TextView) product_detail_actionbar.findViewById(R.id.product_detail_title);
		mTitle.setText(mProduct.title);
		mPaymentButton = (ImageButton) product_detail_actionbar.findViewById(R.id.product_payment_button);
		mPaymentButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same button means buy, download or delete depending on currentState.
				switch (currentState) {
				case PRODUCT_STATE_NOT_PURCHASE:
					if(mProduct.catrgory.equals("Collins")) {
						serialNumberDialog();
					} else {
						// mHelper is null until initBilling runs in onResume, so a tap before that
						// does nothing.
						if (mHelper != null) {
							if (!mIsPaying) {
								mIsPaying = true;
								mHelper.launchPurchaseFlow(ProductDetail.this, mProduct.productID,
										RC_REQUEST, mPurchaseFinishedListener);
							}
						}
					}
					break;

				case PRODUCT_STATE_PURCHASED:
					// purchaseProduct starts the download and its return value becomes the paid
					// flag; the state is moved to downloaded right away, and mHandler recomputes
					// it from mIsPayment when the download reports.
					mIsPayment = mProductManager.purchaseProduct(mProduct, mHandler);
					currentState = PRODUCT_STATE_DOWNLOADED;
					break;

				case PRODUCT_STATE_DOWNLOADED:
					// After deleting, updateUi recomputes the state: mIsPayment stays true, so if
					// isDownloaded now reports false the button shows download again.
					mProductManager.deleteProduct(mProduct, mHandler);
					updateUi();
					break;
				}
			}
		});

		linearlayout_product_detail_previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProductDetail.this.finish();
			}
		});

		if (mActionBar != null) {
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setCustomView(product_detail_actionbar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));
			mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowHomeEnabled(false);
		}
	}
	
	/**
	 * A configuration change delivered to this activity closes it instead of rebuilding the page
	 * in place.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.finish();
	}


	@Override
	protected void onPause() {
		super.onPause();
		Global.mIsAppRunning = false;
	}

	/**
	 * Case-insensitive: any tag containing zh becomes tw if it also contains tw, otherwise cn;
	 * every other input gives an empty string, which callers read as keep the original. Example:
	 * zh-TW gives tw, zh-CN gives cn, en gives empty.
	 */
	private String convertLang(String lang) {
		String language = "";
		if (lang.toLowerCase().contains("zh")) {
			if (lang.toLowerCase().contains("tw")) {
				language = "tw";
			} else {
				language = "cn";
			}
		}
		return language;
	}

	/**
	 * Builds a one-line text field with a clear icon aligned to its right inside a RelativeLayout,
	 * shows it as a dialog, and on confirm matches the trimmed text against the serial list in
	 * Const.
	 */
	private void serialNumberDialog() {
		mSerialNumberADBuilder = new AlertDialog.Builder(this);

		mSerialNumberADBuilder.setMessage(getResources().getString(R.string.Com_purchase_dict_serial_number));
		
		final EditText input = new EditText(this);
		input.setSingleLine(true);
		
		final ImageView clear = new ImageView(this);
		clear.setImageDrawable(getResources().getDrawable(R.drawable.file_manage_update_name_cancel_button));
		
		RelativeLayout.LayoutParams editTextLayoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		editTextLayoutParams.leftMargin = (int) getResources().getDimension(R.dimen.preview_edittext_gap);
		editTextLayoutParams.rightMargin = (int) getResources().getDimension(R.dimen.preview_edittext_gap);
		
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imageParams.rightMargin = (int) getResources().getDimension(R.dimen.preview_edittext_gap);
		
		input.setLayoutParams( editTextLayoutParams );
		clear.setLayoutParams(imageParams);
		
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setLayoutParams(editTextLayoutParams);
		relativeLayout.addView(input);
		relativeLayout.addView(clear);
		
		mSerialNumberADBuilder.setView(relativeLayout);
		
		// The field itself always starts empty; the text watcher below then shows the icon
		// whenever the field has text.
		if( mSerialNumber.equals("") || mSerialNumber.isEmpty() ) {
			clear.setVisibility(View.INVISIBLE);
		}

		mSerialNumberADBuilder.setPositiveButton(getResources().getString(R.string.download_db), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (input != null && input.getText() != null && !input.getText().toString().equals("") 
						&&  !input.getText().toString().isEmpty()) {
					
					mSerialNumber = input.getText().toString().trim();

					// The whole list is scanned without stopping, so with duplicate entries index
					// ends at the last match.
					int index = -1;
					boolean isContain = false;
					for (int i = 0; i < Const.ONLINE_PURCHASE_HISTORY_DICTIONART_ID.length; i++) {
						if( mSerialNumber.equals(Const.ONLINE_PURCHASE_HISTORY_DICTIONART_ID[i])) {
							index = i;
							isContain = true;
						}
					}
					
					if( isContain ) {
						mProduct.isPaid = true;
						mIsPayment = true;

						// The language entry at the same index is split on underscores, and parts
						// 1 and 2 form the pair, so each entry needs at least three parts.
						// Example: an entry shaped x_en_cht gives lang1 en and lang2 zh-TW.
						String lang1 = Const.ONLINE_PURCHASE_HISTORY_DICTIONART_LANGUAGE[index].split("_")[1];
						String lang2 = Const.ONLINE_PURCHASE_HISTORY_DICTIONART_LANGUAGE[index].split("_")[2];

						if( lang2.equals("cht") ) {
							lang2 = "zh-TW";
						}
						if( lang2.equals("chs")) {
							lang2 = "zh-CN";
						}
						
						Log.d("20181030devLogaasf", "lang2: " + lang2);
						
						mProduct.lang1 = lang1;
						mProduct.lang2 = lang2;

						// The page and button are redrawn for the new pair before the download
						// starts; its outcome arrives through mHandler.
						updateProductInfo();
						updateUi();
						mProductManager.purchaseProduct(mProduct, mHandler);
					} else {
						Toast.makeText(ProductDetail.this, getResources().getString(R.string.Com_purchase_dict_error_serial_number),Toast.LENGTH_SHORT).show();
					}

				}
				// The builder is dropped after either button; each open creates a new one.
				mSerialNumberADBuilder = null;
			}
		});

		mSerialNumberADBuilder.setNegativeButton(getResources().getString(R.string.Com_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				mSerialNumberADBuilder = null;
			}
		});

		// The listeners below are attached after show; they still apply because the shown dialog
		// holds these same view objects.
		mSerialNumberADBuilder.show();
		
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				input.setText("");
			}

		});
		
		input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!String.valueOf(s).isEmpty()) {
					clear.setVisibility(View.VISIBLE);
				} else {
					clear.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
	}

	/**
	 * Builds an asset path shaped vendor/uiLanguage/lang1_lang2.htm, reads the file fully and
	 * shows it with the price filled in. Example: category containing the first
	 * billing_product_category entry, Utility.getCurrentLang returning zh-TW, pair en and zh-CN
	 * gives collins/tw/en_cn.htm.
	 */
	private void updateProductInfo() {
		String content = "";
		WebView wwwProd = (WebView) ProductDetail.this.findViewById(R.id.product_detail_webview);
		String rootPath = "";
		if (mProduct.catrgory.contains(getResources().getStringArray(R.array.billing_product_category)[0])) {
			rootPath = "collins/";
		} else if (mProduct.catrgory.contains(getResources().getStringArray(R.array.billing_product_category)[1])) {
			// Products in the second category pick a vendor folder by a marker in productTitle;
			// with neither marker rootPath stays empty and the path starts at the language folder.
			if (mProduct.productTitle.contains("dreye productTitle")) {
				rootPath = "dreye/";
			} else if (mProduct.productTitle.contains("transtar productTitle")) {
				rootPath = "transtar/";
			}
		}

		String localLang = Utility.getCurrentLang();
		String localCountry = convertLang(localLang);
		// Every UI language other than Chinese uses the en folder.
		if (localCountry.length() == 0) {
			localCountry = "en";
		}

		rootPath = rootPath + localCountry + "/";

		String lang1 = convertLang(mProduct.lang1);
		if (lang1.length() == 0) {
			lang1 = mProduct.lang1;
		}
		lang1 += "_";

		String lang2 = convertLang(mProduct.lang2);
		if (lang2.length() == 0) {
			lang2 = mProduct.lang2;
		}
		lang2 += ".htm";
		rootPath = rootPath + lang1 + lang2;


		try {
			InputStreamReader isr = new InputStreamReader(getAssets().open(rootPath));
			BufferedReader br = new BufferedReader(isr);

			int read;
			// Reads in 65536-char chunks and appends only the first read chars of each, because
			// the buffer still holds characters from earlier, longer reads.
			char[] inputBuffer = new char[65536];
			if (br != null) {
				while ((read = br.read(inputBuffer)) != -1) {
					String tmp = new String(inputBuffer);
					content += (new String(tmp.substring(0, read).toCharArray()));
				}
				br.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (Exception e) {

		}
		
		// Empty table cells in the page receive the price; if the asset could not be read, content
		// stays empty or partial and is shown anyway.
		content = content.replace("<td> </td>", "<td>" + mProduct.price + "</td>");
		Utility.showWebView(ProductDetail.this, content, wwwProd);

	}

	/**
	 * Creates the helper from the key resource and keeps the buy button disabled until setup
	 * succeeds; on success the button is enabled and owned items are queried. If setup fails the
	 * button stays disabled and the error is only logged.
	 */
	private void initBilling()
	{
		String base64EncodedPublicKey = getString(R.string.billing_publickey);

		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(true);

		// disable payment button
		mPaymentButton.setEnabled(false);

		// startSetup() to initialize the In-app Billing service.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					complain("Problem setting up in-app billing: " + result);
					return;
				}

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				Log.d(TAG, "Setup successful. Querying inventory.");

				// enable payment button
				mPaymentButton.setEnabled(true);
				
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");


			// On failure the flags are left as they were; on success ownership of productID
			// decides both mIsPayment and isPaid before page and button are redrawn.
			if (result.isFailure()) {
				setWaitScreen(false);
				return;
			}

			mIsPayment = inventory.hasPurchase(mProduct.productID);
			mProduct.isPaid = mIsPayment;
			updateProductInfo();
			updateUi();
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Cleared before the result check so the button can start a new flow even after a
			// failed purchase.
			mIsPaying = false;
			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			}

			// Only a purchase of this product's SKU starts the download.
			if (purchase.getSku().equals(mProduct.productID)) {
				mProductManager.purchaseProduct(mProduct, mHandler);
			}
			updateUi();
		}
	};

	/**
	 * Paid products are split by whether ProductManager finds them downloaded; unpaid ones are
	 * always not purchased.
	 */
	private void changeCurrentState(boolean isPayment) {
		if (isPayment) {

			boolean isDownload = mProductManager.isDownloaded(mProduct);
			Log.d("20180907devLigg", "changeCurrentState isDownloaded: " + isDownload);
			if (isDownload) {
				currentState = PRODUCT_STATE_DOWNLOADED;
			} else {
				currentState = PRODUCT_STATE_PURCHASED;
			}

		} else {
			currentState = PRODUCT_STATE_NOT_PURCHASE;
		}

	}

	/**
	 * Created with the activity on the main thread, so its messages run there and may touch views.
	 * Codes: 1 marks the product paid and redraws, 2 only recomputes the state, 3 recomputes,
	 * shows the download-failed toast and redraws.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mIsPayment = true;
				// the download fetched the dictionary of both directions: the engine offers them
				if (mProduct.catrgory.equals("Collins")) {
					CollinsEngine.enableLang(ProductDetail.this, mProduct.lang1, mProduct.lang2);
					CollinsEngine.enableLang(ProductDetail.this, mProduct.lang2, mProduct.lang1);
				}
				changeCurrentState(mIsPayment);
				updateUi();
				break;

			case 2:
				changeCurrentState(mIsPayment);
				break;

			case 3:
				changeCurrentState(mIsPayment);
				Toast.makeText(ProductDetail.this, getString(R.string.billing_download_failed), Toast.LENGTH_LONG).show();
				updateUi();
				break;
			}
		}
	};

	/**
	 * Downloaded hides the button; the other two states show it with the buy or download image.
	 */
	public void updateUi() {
		// update UI according to current state
		changeCurrentState(mIsPayment);

		switch (currentState) {
		case PRODUCT_STATE_NOT_PURCHASE:
			mPaymentButton.setImageResource(R.drawable.billing_buy_selector);
			mPaymentButton.setVisibility(View.VISIBLE);
			break;

		case PRODUCT_STATE_PURCHASED:
			mPaymentButton.setVisibility(View.VISIBLE);
			mPaymentButton.setImageResource(R.drawable.billing_download_selector);
			break;

		case PRODUCT_STATE_DOWNLOADED:
			mPaymentButton.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The helper exists only if initBilling ran; it is disposed and then set to null.
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
	}

	void setWaitScreen(boolean set) {
	}

	/**
	 * Billing errors go only to the error log; the user sees no message.
	 */
	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
	}

	private void log(String message) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Results for the purchase flow must reach mHelper here, or mPurchaseFinishedListener is
		// never called; results it does not claim go to the superclass.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}
}
