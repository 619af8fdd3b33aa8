/*
 * Holds feature-toggle property keys and one static check that reads a key through PropertiesUtil
 * and reports whether that toggle is on. Callers pass one of the constants below to enabled; the
 * private constructor keeps the class from being instantiated.
 */
package jalnotia.platform.config;

public class Launch {
	
	/** DO NOT INSTANTIATE
	*/
	private Launch()
	{
	}
	
	/**
	* Determines if a property name maps to a toggle that is on.
	*
	* @param feature property to find true or false response, if true then toggle it
	* @return boolean true if toggle is on
	*/
	public static boolean enabled( final String feature )
	{
		// The value is looked up on every call rather than stored in this class.
		String propertyValue = PropertiesUtil.getMainProperty( feature );

		// A missing key yields false. The match ignores case, so "TRUE" or "True" turn the toggle
		// on, while "yes", "1" or " true" with a leading space leave it off.
		return ((propertyValue != null) && (propertyValue.equalsIgnoreCase("true")));
	}

	/**
	 * Each constant below is a property key, not a toggle value; pass it to enabled to read its
	 * state.
	 */
	public static final String ONE_POINT_FIVE = "jalnotia.util.launch15";
	
	public static final String ORIGINAL_PRICE = "jalnotia.util.launchOriginalPrice";
	
	public static final String RESUBMIT_DENIED_CLAIM = "jalnotia.bus.ResubmitDeniedWarranty";

    public static final String MACHINE_CONFIG_DEMO = "jalnotia.util.launchMachineConfiguratorDemo";
    
    public static final String APR_CALC = "jalnotia.util.launchAPRCalculation";

    public static final String AUDITING = "jalnotia.util.launchAuditing";

    public static final String AMC_RECRUITING_TEST_MODE = "jalnotia.util.AMCRecruitingTestMode";

    public static final String VIEW_CONFIGURED_LOAN_PRODUCT_SCENARIOS = "jalnotia.util.ViewConfiguredLoanProductScenarios";
    
	public static final String AMC_NEW_PRICING_ENGINE  = "jalnotia.util.launchAMCNewPricingEngine";
	
	public static final String AMC_SNAP_ENGINE  = "jalnotia.util.launchSnapEngine";

	public static final String AMC_SNAP_ENGINE_JCONFIG1  = "jalnotia.util.launchSnapEngineJconfig1";

    public static final String IRFS_COMLETE_UPDATE_PROMOTIONAL_PROGRAM ="jalnotia.util.launchIRFSCompleteUpdatePromoProgram" ;
    
    public static final String BOBCAT_MONITOR_LOG = "jalnotia.util.launchBobcatMonitoring";

    public static final String BOBCAT_UPDATE_DELIVERY_REPORT_LAUNCH = "jalnotia.util.launchBobcatUpdateDeliveryReport";

	public static final String LOAD_PREMIUM_PRODUCTS = "jalnotia.util.loadPremiumProducts";

	public static final String REMOTE_PRODUCT_CONFIGURATION = "jalnotia.util.launchRemoteProductConfiguration";
	
	public static final String IRFS_RAPID = "jalnotia.util.launchIRFSRapid";
	
	public static final String BOBCAT_DR_TEMPLATE_DEFAULT_ENABLED = "jalnotia.util.launchDefaultTemplateEnabled";



}
