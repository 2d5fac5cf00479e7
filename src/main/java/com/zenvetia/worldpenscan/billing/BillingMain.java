/*
 * A screen that lists dictionary products under category headers and tracks which ones the user
 * owns through in-app billing. init() fills one shared list with two management rows, a Dreye
 * header and its products, and a Collins header and its products unless Global.isCN is set;
 * ProductAdapter draws that list. Tapping a product opens ProductDetail with its fields as extras,
 * while tapping a management row opens the StarDict or Lingoes management screen. On every resume
 * where Google Play is installed, a new IabHelper is set up asynchronously behind a blocking
 * spinner. The inventory is then queried, owned products are flagged as paid and the list is
 * redrawn.
 */
package com.zenvetia.worldpenscan.billing;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetia.blemanager.Global;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.billing.utility.IabHelper;
import com.zenvetia.worldpenscan.billing.utility.IabResult;
import com.zenvetia.worldpenscan.billing.utility.Inventory;
import com.zenvetia.worldpenscan.engine.Lingoes.LingoesDictManagement;
import com.zenvetia.worldpenscan.engine.StarDict.StarDictManagement;
import com.zenvetia.worldpenscan.utility.Utility;

import java.util.ArrayList;

public class BillingMain extends Activity {

	private final String TAG = "BillingMain";
    private final boolean DEBUG = false;
    public static final boolean mInBuiltValid = false;
    
    /**
     * Single backing list shared by the adapter, the click listener and the inventory listener, so
     * a list view position is also an index into this list.
     */
    private ArrayList<ProductInfo> mProductList = new ArrayList<ProductInfo>();
    /**
     * Stays null when Global.isCN is set, because the Collins section is then never built.
     */
    private ArrayList<ProductInfo> mCollinsProductList; //Collins
    private ArrayList<ProductInfo> mDreyeProductList; //Dreye
    private ArrayList<ProductInfo> mStarDictProductList;  //StarDict

    private ListView mListView;
    private ProductAdapter mAdapter;
    private ActionBar mActionBar;
    
    /**
     * Replaced on each setWaitScreen(true), so only the most recently created dialog can be
     * dismissed.
     */
    private ProgressDialog pd;
    
    // The helper object
    private IabHelper mHelper;
    
    
    
    /**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biiling_main);
		
		init();
		initClick();
		setActionbar();
	}
	
	/**
	 * Display order is the order of the add calls below. Indices 0 to 3 of getAllCategory() are
	 * read, so it must return at least four entries.
	 */
	private void init() {
        mListView = (ListView) findViewById(R.id.billing_dictionary_listview);
        ProductManager manager = new ProductManager(BillingMain.this);
        
        String [] category = manager.getAllCategory();
        
        if (mProductList != null) {
        	mProductList.clear();
        }
        
        //StarDict management
        ProductInfo info = new ProductInfo(category[2], "", false);
        // Marks a row that opens a management screen instead of a product detail; the click
        // listener and the adapter both branch on this.
        info.isChildUndefined = true;
        info.summary = getString(R.string.stardict_dictionaries_management);
        mProductList.add(info);
        
        //Lingoes management
        info = new ProductInfo(category[3], "", false);
        info.isChildUndefined = true;
        info.summary = getString(R.string.lingoes_dictionaries_management);
        mProductList.add(info);
        
        //Dreye section
        info = new ProductInfo(category[1] + " [ Free ]", "", true);
        mProductList.add(info);
        mDreyeProductList = manager.getProductList(category[1]);
        for(ProductInfo pinfo : mDreyeProductList) {
        	// Dreye products are forced to paid, so the inventory pass skips them and they always
        	// show the paid icon.
        	pinfo.isPaid = true; //this is Paid
        	mProductList.add(pinfo);
        }
        
        //Collins section
        if(!Global.isCN) {
	        info = new ProductInfo(category[0], "", true);
	        mProductList.add(info);
	        mCollinsProductList = manager.getProductList(category[0]);
	        for(ProductInfo pinfo : mCollinsProductList) {
	        	mProductList.add(pinfo);
	        }
        }
        
        // The adapter gets the same list instance, which is why later changes to it only need
        // notifyDataSetChanged().
        mAdapter = new ProductAdapter(this, mProductList);
        mListView.setAdapter(mAdapter);
	}
	
	private void initClick() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long id) {
				ProductInfo info = mProductList.get(pos);
				
				Bundle extras = new Bundle();
		        // Ordinary product rows pass every descriptive field as a string extra, plus the
		        // current paid flag.
		        if (!info.isSection() && !info.isChildUndefined()) {
			        extras.putString("catrgory",  info.catrgory);
					extras.putString("name", info.name);
					extras.putString("summary", info.summary);
					extras.putString("productID", info.productID);
					extras.putString("title", info.title);
					extras.putString("productTitle", info.productTitle);
					extras.putString("wordCount", info.wordCount);
					extras.putString("version", info.version);
					extras.putString("size", info.size);
					extras.putString("price", info.price);
					extras.putString("depiction", info.depiction);
					extras.putString("sample", info.sample);
					extras.putString("lang1", info.lang1);
					extras.putString("lang2", info.lang2);
					extras.putBoolean("isPaid", info.isPaid);
					// Sends the country part of the current locale, for example "TW", not the
					// language.
					extras.putString("local_lang", BillingMain.this.getResources().getConfiguration().locale.getCountry());
		            Intent intent = new Intent(BillingMain.this, ProductDetail.class);
		            intent.putExtras(extras);
		            startActivity(intent);
		        } else if (!info.isSection() && info.isChildUndefined()) {
					Intent i = new Intent();
					// Any management row whose summary is not the StarDict string opens the
					// Lingoes screen.
					if( info.summary.equals(getString(R.string.stardict_dictionaries_management))) {
						i.setClass((Context)BillingMain.this.getBaseContext(), StarDictManagement.class);
					}else{
						i.setClass((Context)BillingMain.this.getBaseContext(), LingoesDictManagement.class);
					}
					startActivity(i);
		        }
		        
			}
		});
	}   
	
	/**
	 * Replaces the standard title and home icon with a custom layout whose back area simply
	 * finishes this activity.
	 */
	private void setActionbar() {
        mActionBar = getActionBar();

        //Inflate the custom view here.
        LayoutInflater inflater;
        inflater = LayoutInflater.from(this);
        LinearLayout customView = (LinearLayout) inflater.inflate(R.layout.billing_actionbar_layout, null);
       
        LinearLayout billing_main_previousLayout = (LinearLayout) customView.findViewById(R.id.linearlayout_billing_previous);
        
        billing_main_previousLayout.setOnClickListener(new View.OnClickListener() {
            @Override         
            public void onClick(View v) {
               finish();
            }
         });
        
        // getActionBar() can return null, for example with a theme that has no action bar; then
        // the custom view is inflated but never shown.
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setCustomView(customView, new ActionBar.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
        }
	}
	
	@Override
	protected void onResume() {
        super.onResume();
        // Billing is rebuilt on every resume rather than once in onCreate, so returning from
        // ProductDetail refreshes ownership flags.
        if(Utility.isGooglePlayInstalled(BillingMain.this)) {
        	initBilling();
        }
        // Global.mIsAppRunning is true only between onResume and onPause of this screen.
        Global.mIsAppRunning = true;
	}
	
    @Override
    protected void onPause() {
    	super.onPause();
    	Global.mIsAppRunning = false;
    }

	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing connection; clearing the field afterwards keeps initBilling from
        // disposing it a second time.
        if (mHelper != null
        		) mHelper.dispose();
        mHelper = null;
    }
	
    private void initBilling() {
    	// Any helper left from an earlier resume is disposed before a new one is created, so only
    	// one connection is open at a time.
    	if (mHelper != null) mHelper.dispose();
        mHelper = null;
        
        String base64EncodedPublicKey = getString(R.string.billing_publickey);
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);
		
        // The spinner is not cancelable. It is dismissed on setup failure, on query failure, or
        // after the ownership flags are applied.
        setWaitScreen(true);
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                	setWaitScreen(false);
                    return;
                }
                // The inventory query starts only after a successful setup, so the spinner stays
                // up through both steps.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }
	
	/**
	 * true creates and shows a new dialog; false dismisses the current one only if it is still
	 * showing.
	 */
	void setWaitScreen(boolean set) {
		if (set) {
			pd = new ProgressDialog(this);
			pd.setIcon(R.drawable.app_icon); 
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(getText(R.string.lvl_dialog_checking_license_body));
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		} else {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	    @Override
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	        Log.d(TAG, "Query inventory finished.");
	        if (result.isFailure()) { 
	        	setWaitScreen(false);
	        	return; 
	        }
	        Log.d(TAG, "Query inventory was successful.");
	        for(ProductInfo info : mProductList) {
	        	// Only non-header rows that are still unpaid are checked, and the flag is never
	        	// reset to false. A purchase already seen, or the forced Dreye flag, therefore
	        	// persists.
	        	if(!info.isSection() && !info.isPaid)
	        		info.isPaid = inventory.hasPurchase(info.productID);
	        }
	        // Redraws the rows so the paid or unpaid icon matches the updated flags.
	        mAdapter.notifyDataSetChanged();
	        setWaitScreen(false);
	    }
	};

    private void log(String message) {
    }
    
   /**
    * Passes activity results to the billing helper first.
    */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The helper gets the first chance at the result and returns true when the request was a
        // billing purchase it consumed.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
           super.onActivityResult(requestCode, resultCode, data);
        }
        else {
        	Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }
    
	/**
	 * Rows are read from mProductList rather than through getItem, which works because the adapter
	 * wraps that same list.
	 */
	public class ProductAdapter extends ArrayAdapter<ProductInfo> {    	
		public ProductAdapter(Context context, ArrayList<ProductInfo> items) {
	    	super(context, 0, items);
	    }

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// convertView is ignored; a fresh row is inflated on every call, with the layout
			// chosen by whether the entry is a header.
			View row = null;
			ProductInfo bi = mProductList.get(pos);
			
			if(bi.isSection()) 
				row = LayoutInflater.from(BillingMain.this).inflate(R.layout.billing_dictionary_section, null);
			else 
				row = LayoutInflater.from(BillingMain.this).inflate(R.layout.billing_dictionary_item, null);
			
			if (bi.isSection()) {
				// Header rows are made non-clickable so they act only as labels.
				row.setLongClickable(false);
				row.setClickable(false);
				TextView name = (TextView) row.findViewById(R.id.billing_dictionary_name);
				if (name != null) {
					name.setText(bi.getName());
				}
		    } else {
		        TextView name = (TextView) row.findViewById(R.id.billing_item_name);
		        if (name != null) {
		        	name.setText(bi.getName());
		        }

		        name = (TextView) row.findViewById(R.id.billing_item_summary);
		        name.setText(bi.getSummary());
		        
		        ImageView icon = (ImageView) row.findViewById(R.id.billing_item_icon);
		        if(icon != null) {
		        	// Paid rows, including all Dreye products, get the second icon; every other
		        	// row gets the first.
		        	if (bi.isPaid)
		        		icon.setImageResource(R.drawable.billing_item_icon_2);
		        	else
		        		icon.setImageResource(R.drawable.billing_item_icon_1);
		        }
		        
		        icon = (ImageView) row.findViewById(R.id.billing_section_action);
		        // Management rows show the action icon and hide the arrow, while product rows do
		        // the opposite; both views are null-checked because the item layout may lack them.
		        if(icon != null) {
		        	ImageView arrow = (ImageView) row.findViewById(R.id.billing_item_arrow);
		        	if(bi.isChildUndefined()) {
		        		icon.setVisibility(View.VISIBLE);
		        		if(arrow != null) arrow.setVisibility(View.GONE);
		        	} else{
		        		icon.setVisibility(View.GONE);
		        		if(arrow != null) arrow.setVisibility(View.VISIBLE);
		        	}
		        }
		    }
			
			return row;
		}
	}

}
