/*
 * Holds the application's fixed settings as static fields and copies them into the fields
 * inherited from Registration when an instance is built. The index constants select entries of
 * AGENCIES, which also feed INTERNET_AGENCIES, AGENCY and LICENSEE. superUser reads its flag
 * directly, without going through an instance.
 */
package zenrilor;

import com.calvetor.applicationutilities.AppDatabaseAccess;
import com.calvetor.applicationutilities.Registration;

public class SWRegistration 
         extends Registration

{
  /**
   * These are positions in AGENCIES and must follow that array's order; reordering the array
   * changes what each constant selects.
   */
  public static int TCP = 0;
  public static int ALICE = 1;
  public static int BVS = 2;
  public static int HMS = 3;
  public static int RFMS = 4;
 
  protected static boolean ENABLE_SUPERUSER = false;
  protected static boolean MULTIUSER = false;
  protected static boolean DEMO = true;
  protected static boolean ENABLE_UPLOAD = false;
  protected static int MAX_USERS = 40;
  protected static int DATABASE_ACCESS = AppDatabaseAccess.LOCAL;

  protected static String APP_NAME = "StandardWriter";
  protected static String APP_LABEL = "standardwriter";
  protected static int FILE_VERSION = 1;
  protected static String PREFIX = "SW100";
  protected static long REGNUM = 9999999L;
  protected static String VERSION = "02.02.01";
  protected static String SHORT_VERSION = "2.2.1";
  protected static long BUILD_NUMBER = 81L;
  protected static int DAYS_DEMO_ACTIVE = 15;
  protected static String LICENSE_FILE = "_xcprs.dat";
  protected static String DEMO_LICENSE_FILE = "_xcpds.dat";
  protected static String LOCAL_DATA_URL = "http://localhost/";
  protected static String REMOTE_DATA_URL = "http://www.rubricpublisher.example/";
  public static String[] AGENCIES = { "The Rubric Publisher", "Northfield Independent School District", "Lakeshore Schools", "Oakridge Middle School", "Harborview Middle Schools"};
  /**
   * Static fields are initialised in textual order, so AGENCIES has to be declared above the lines
   * that index into it.
   */
  public static String[] INTERNET_AGENCIES = { SWRegistration.AGENCIES[ SWRegistration.TCP], SWRegistration.AGENCIES[ SWRegistration.ALICE]};
  protected static String AGENCY = SWRegistration.AGENCIES[ SWRegistration.RFMS];

  /**
   * The String reference is copied once, when the class is initialised, so assigning AGENCY later
   * does not change LICENSEE.
   */
  protected static String LICENSEE = SWRegistration.AGENCY;

  //---------------------------------------------------------------------------
  public SWRegistration()
  {
    // The current static values are read once per instance, so a later change to a primitive
    // static does not reach an existing instance; the two arrays, by contrast, are shared by
    // reference.
    multiUser = MULTIUSER;
    demo = DEMO;
    enableUpload = ENABLE_UPLOAD;
    maxUsers = MAX_USERS;
    appName = APP_NAME;
    appLabel = APP_LABEL;
    fileVersion = FILE_VERSION;
    prefix = PREFIX;
    regNum = REGNUM;
    version = VERSION;
    shortVersion = SHORT_VERSION;
    buildNumber = BUILD_NUMBER;
    daysDemoActive = DAYS_DEMO_ACTIVE;
    databaseAccess = DATABASE_ACCESS;
    localDataURL = LOCAL_DATA_URL;
    remoteDataURL = REMOTE_DATA_URL;

    agencies = AGENCIES;
    internetAgencies = INTERNET_AGENCIES;
    agency = AGENCY;
    licensee = LICENSEE;

    licenseFile = LICENSE_FILE;
    demoLicenseFile = DEMO_LICENSE_FILE;
  }
 
  //---------------------------------------------------------------------------
  public static boolean superUser()
  {
    // ENABLE_SUPERUSER is not copied into any instance field; it is read here on each call.
    return ENABLE_SUPERUSER;
  }


}
