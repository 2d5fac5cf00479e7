/*
 * Plain data holder for one catalogue product: public string fields filled from intent extras by
 * ProductDetail, plus flags for payment, section headers and an undefined-child marker, with
 * getters for a few of them.
 */
package com.zenvetia.worldpenscan.billing;

public class ProductInfo {
	public  String  name;
    public  String  summary;
    public  String  catrgory;
    public  String  productID;
    public  String  title;
    public  String  productTitle;
    public  String  wordCount;
    public  String  version;
    public  String  size;
    public  String  price;
    public  String  depiction;
    public  String  sample;
    public  String  lang1;
    public  String  lang2;
    /**
     * ProductDetail rewrites isPaid from the billing inventory query or an accepted serial number.
     */
    public  boolean isPaid = false;
    public  boolean isSection = false;
    public  boolean isChildUndefined = false;

    public ProductInfo() {}

    /**
     * These constructors set only name, summary and optionally isSection; every other string stays
     * null.
     */
    public ProductInfo(String name,String summary) {
    	this.name    = name;
    	this.summary = summary;
    }

    public ProductInfo(String name,String summary, boolean isSection) {
    	this.name      = name;
    	this.summary   = summary;    	
    	this.isSection = isSection;
    }    

    public String getName()
    {
    	return name;
    }

    public String getSummary()
    {
    	return summary;
    }

    public boolean isSection()
    {
    	return isSection;
    }

    public boolean isPaid()
    {
    	return isPaid;
    }

    public boolean isChildUndefined()
    {
    	return isChildUndefined;
    }
}
