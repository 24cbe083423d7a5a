package war.world;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "war.world";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 3306190;
  public static final String VERSION_NAME = "1.31";
}
