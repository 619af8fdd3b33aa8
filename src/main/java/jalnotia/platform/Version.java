package jalnotia.platform;

/**
 * Holds the current product version as major, minor and micro numbers.
 */
public final class Version
{
   public static final String VERSION_DELIMITER = ".";

   /** The core product string version (appended with micro). */
   private static String _version = null;
   /** The current product major version. */
   private static int _major = 1;
   /** The current product minor version. */
   private static int _minor = 2;
   /** The product micro version (only used if >= 0). */
   private static int _micro = 0;

   /**
    * This method will return the string representation of the product version.
    * The version will be of the form MAJOR.MINOR.MICRO, with no zero filling.
    * The Micro version will only be appended if it is zero or greater.
    * <p>Example:  Major = 2, Minor = 7, and Micro = 4, the resulting product
    *              version would read "2.7.4". If Micro is negative, then the
    *              version would read only "2.7".
    */
   public static String getVersion()
   {
      // Rebuilt on every call, so values set by setVersionMembersForTesting show up at once.
      _version = _major + VERSION_DELIMITER + _minor;
      // A negative micro drops the third part: 1, 2 and -1 give "1.2", while the defaults give
      // "1.2.0".
      if (_micro >= 0) {
          _version = _version + VERSION_DELIMITER + _micro;
      }
      return _version;
   }

   public static void main(String[] args)
   {
      System.out.println("Version=" + getVersion());
   }

   /**
    * Changes the static version for every caller until it is set again.
    */
   static void setVersionMembersForTesting(int major,
                                           int minor,
                                           int micro)
   {
      _major = major;
      _minor = minor;
      _micro = micro;
   }

}
