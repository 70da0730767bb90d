package nl.zenrolor.voicepilot;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "nl.zenrolor.voicepilot.test";

  public static final String BUILD_TYPE = "debug";

  public static final int VERSION_CODE = 31;

  public static final String VERSION_NAME = "0.4.6-share-image-test";

  public static final String ZENROLOR_BASE_URL = "https://backend-dev.example";

  public static final String ZENROLOR_WEB_BASE_URL = "https://web-preview.example";

  public static final String ZENROLOR_TEST_WEB_HOST = "web-preview.example";

  public static final String SIGNING_IDENTITY = "debug";

  public static final boolean PILOT_TOOLS_ENABLED = false;

  public static final int POLICY_SCHEMA_VERSION = 1;
}
