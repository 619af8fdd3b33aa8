/*
 * Holds shared constants: session times, period codes, file-type codes, size limits and site
 * contact values.
 */
package jalnotia.platform.util;

public class Global {


	public static final int SYS_SESSION_EXPIRE_TIME = 604800; //7 * 24 * 60 * 60



	public static final int SYS_SESSION_AUTHENTICATED_TIME = 3600; // 60 * 60	//1 hour



	/**
	 * Plain codes rising in steps of ten; nothing here ties them to an actual length of time.
	 */
	public static final int HOUR    = 10;
	public static final int HALF_DAY    = 20;
	public static final int DAY    = 30;
	public static final int WEEK    = 40;
	public static final int MONTH  = 50;


      //	allowed types of image file
 	public static final int IMAGE_TYPE_GIF  = 1;
 	public static final int IMAGE_TYPE_JPEG  = 2;

	// allowed types of file to be uploaded
	public static final int FILE_TYPE_CSV  = 3;
	public static final int FILE_TYPE_TXT  = 4;
	public static final int FILE_TYPE_CER  = 5;
	public static final int FILE_TYPE_PDF  = 6;
	public static final int FILE_TYPE_XLS  = 7;
	public static final int FILE_TYPE_DOC  = 8;
	public static final int FILE_TYPE_PPT  = 9;
	public static final int FILE_TYPE_VSD  = 10;
	public static final int FILE_TYPE_PROJECT  = 11;
	
	
	/**
	 * Image and file type codes share one range, 1 to 11, with no repeats; 99 stays apart for
	 * unknown types.
	 */
	public static final int FILE_TYPE_UNKNOWN  = 99;

 	//	allowed max size of file
 	public static final int MAX_WEBSITE_BANNER_SIZE=( 50*1024); //50k



 	/**
 	 * 1024*1024 is 1,048,576; the banner limit of 50*1024 is 51,200.
 	 */
 	public static final int MAX_IMAGE_SIZE=( 1024*1024); //1MB

 	public static final String CURRENCY_DOLLAR="USD";

 	// Site contact attributes

 	public static final String RENTAL_RIVER_CONTACT_PHONE_MNEMONIC = "(555) HOME-000";
 	public static final String RENTAL_RIVER_CONTACT_PHONE_NUMERIC = "(555) 466-3000";
	public static final String RENTAL_RIVER_CUSTOMER_CARE_EMAIL = "customercare@rentals.example";
	

}
