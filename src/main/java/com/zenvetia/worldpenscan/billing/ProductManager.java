/*
 * Lists store categories and products from resource arrays, and routes each product's download,
 * delete and presence checks to one of three engines. A category name is turned into its index in
 * billing_product_category, and only indexes 0 and 1 have product arrays, so any other name gives
 * an empty list. The engine is picked by a substring of productTitle, with Collins as the fallback
 * for anything not marked dreye or transtar.
 */
package com.zenvetia.worldpenscan.billing;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;

import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.engine.CollinsEngine;
import com.zenvetia.worldpenscan.engine.DrEyeEngine;
import com.zenvetia.worldpenscan.engine.YiXingEngine;

import java.util.ArrayList;

/**
 * The dictionary store's products and their data. Categories come from billing_product_category
 * (Collins; Dr.eye and Transtar; StarDict; Lingoes); the products of category i are the arrays
 * listed in billing_products_i, each in the order main.getProductInfo reads: name, summary,
 * product id, title, product title ("collins|dreye|transtar productTitle"), word count, version,
 * size, price, depiction, sample, lang1, lang2. Downloading and deleting go through the engine's
 * DB helper, which reports to the handler: 1 done, 3 failed.
 */
public class ProductManager {
	private final Context mContext;

	public ProductManager(Context context) {
		mContext = context;
	}

	public String[] getAllCategory() {
		return mContext.getResources().getStringArray(R.array.billing_product_category);
	}

	public ArrayList<ProductInfo> getProductList(String category) {
		ArrayList<ProductInfo> list = new ArrayList<ProductInfo>();
		String[] categories = getAllCategory();
		int index = -1;
		// There is no break, so if a name appears twice the last index wins; a missing name leaves
		// -1.
		for (int i = 0; i < categories.length; i++)
			if (categories[i].equals(category))
				index = i;
		int arrayId = index == 0 ? R.array.billing_products_0 : index == 1 ? R.array.billing_products_1 : 0;
		if (arrayId == 0)
			return list;
		// A TypedArray of array resource ids, one per product; it is recycled below once read.
		TypedArray products = mContext.getResources().obtainTypedArray(arrayId);
		for (int i = 0; i < products.length(); i++) {
			// Each product array needs at least 13 strings, indexed in the order described above.
			String[] f = mContext.getResources().getStringArray(products.getResourceId(i, 0));
			ProductInfo info = new ProductInfo(f[0], f[1]);
			info.catrgory = category;
			info.productID = f[2];
			info.title = f[3];
			info.productTitle = f[4];
			info.wordCount = f[5];
			info.version = f[6];
			info.size = f[7];
			info.price = f[8];
			info.depiction = f[9];
			info.sample = f[10];
			info.lang1 = f[11];
			info.lang2 = f[12];
			list.add(info);
		}
		products.recycle();
		return list;
	}

	/** Starts the download of a paid product's data; true while the product counts as paid. */
	public boolean purchaseProduct(ProductInfo product, Handler handler) {
		// Uses contains rather than equals, so any title holding the marker matches; for example,
		// "transtar productTitle" routes to YiXingEngine, and an empty title goes to Collins.
		if (product.productTitle.contains("dreye productTitle"))
			DrEyeEngine.download(mContext, product.lang1, product.lang2, handler);
		else if (product.productTitle.contains("transtar productTitle"))
			YiXingEngine.download(mContext, product.lang1, product.lang2, handler);
		else
			CollinsEngine.download(mContext, product.lang1, product.lang2, handler);
		// Always returns true; the download's outcome reaches the handler instead.
		return true;
	}

	public void deleteProduct(ProductInfo product, Handler handler) {
		if (product.productTitle.contains("dreye productTitle"))
			DrEyeEngine.delete(mContext, product.lang1, product.lang2, handler);
		else if (product.productTitle.contains("transtar productTitle"))
			YiXingEngine.delete(mContext, product.lang1, product.lang2, handler);
		else
			CollinsEngine.delete(mContext, product.lang1, product.lang2, handler);
	}

	/**
	 * Checks the engine's database for the product's language pair, with the same routing as
	 * download.
	 */
	public boolean isDownloaded(ProductInfo product) {
		if (product.productTitle.contains("dreye productTitle"))
			return DrEyeEngine.isDbExist(mContext, product.lang1, product.lang2);
		if (product.productTitle.contains("transtar productTitle"))
			return YiXingEngine.isDbExist(mContext, product.lang1, product.lang2);
		return CollinsEngine.isDbExist(mContext, product.lang1, product.lang2);
	}
}
