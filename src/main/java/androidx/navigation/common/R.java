package androidx.navigation.common;

public final class R {
  private R() {}

  public static final class attr {
    public static final int action = 0x7f040004;

    public static final int argType = 0x7f040044;

    public static final int destination = 0x7f0401a0;

    public static final int enterAnim = 0x7f0401db;

    public static final int exitAnim = 0x7f0401e8;

    public static final int launchSingleTop = 0x7f0402bf;

    public static final int mimeType = 0x7f04036e;

    public static final int nullable = 0x7f0403b5;

    public static final int popEnterAnim = 0x7f0403e3;

    public static final int popExitAnim = 0x7f0403e4;

    public static final int popUpTo = 0x7f0403e5;

    public static final int popUpToInclusive = 0x7f0403e6;

    public static final int popUpToSaveState = 0x7f0403e7;

    public static final int restoreState = 0x7f04040b;

    public static final int route = 0x7f04041d;

    public static final int startDestination = 0x7f04046a;

    public static final int uri = 0x7f040542;

    private attr() {}
  }

  public static final class styleable {
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#id}
     * attribute's value can be found in the {@link #NavAction} array.
     */
    public static final int NavAction_android_id = 0;

    /**
     * <p>This symbol is the offset where the {@link
     * androidx.navigation.common.R.attr#destination}
     * attribute's value can be found in the {@link #NavAction} array.
     */
    public static final int NavAction_destination = 1;

    /**
     * <p>This symbol is the offset where the {@link
     * androidx.navigation.common.R.attr#enterAnim}
     * attribute's value can be found in the {@link #NavAction} array.
     */
    public static final int NavAction_enterAnim = 2;

    /**
     * <p>This symbol is the offset where the {@link
     * androidx.navigation.common.R.attr#exitAnim}
     * attribute's value can be found in the {@link #NavAction} array.
     */
    public static final int NavAction_exitAnim = 3;

    /**
     * <p>This symbol is the offset where the {@link
     * androidx.navigation.common.R.attr#launchSingleTop}
     * attribute's value can be found in the {@link #NavAction} array.
     */
    public static final int NavAction_launchSingleTop = 4;

    /**
     * <p>This symbol is the offset where the {@link
     * androidx.navigation.common.R.attr#popEnterAnim}
     * attribute's value can be found in the {@link #NavAction} array.
     */
    public static final int NavAction_popEnterAnim = 5;

    /**
     * <p>This symbol is the offset where the {@link
     * androidx.navigation.common.R.attr#popExitAnim}
     * attribute's value can be found in the {@link #NavAction} array.
     */
    public static final int NavAction_popExitAnim = 6;

    /**
     * <p>This symbol is the offset where the {@link
     * androidx.navigation.common.R.attr#popUpTo}
     * attribute's value can be found in the {@link #NavAction} array.
     */
    public static final int NavAction_popUpTo = 7;

    /**
     * <p>This symbol is the offset where the {@link
     * androidx.navigation.common.R.attr#popUpToInclusive}
     * attribute's value can be found in the {@link #NavAction} array.
     */
    public static final int NavAction_popUpToInclusive = 8;

    /**
     * <p>This symbol is the offset where the {@link
     * androidx.navigation.common.R.attr#popUpToSaveState}
     * attribute's value can be found in the {@link #NavAction} array.
     */
    public static final int NavAction_popUpToSaveState = 9;

    /**
     * <p>This symbol is the offset where the {@link
     * androidx.navigation.common.R.attr#restoreState}
     * attribute's value can be found in the {@link #NavAction} array.
     */
    public static final int NavAction_restoreState = 10;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#defaultValue}
     * attribute's value can be found in the {@link #NavArgument} array.
     */
    public static final int NavArgument_android_defaultValue = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#name}
     * attribute's value can be found in the {@link #NavArgument} array.
     */
    public static final int NavArgument_android_name = 0;

    /**
     * <p>This symbol is the offset where the {@link
     * androidx.navigation.common.R.attr#argType}
     * attribute's value can be found in the {@link #NavArgument} array.
     */
    public static final int NavArgument_argType = 2;

    /**
     * <p>This symbol is the offset where the {@link
     * androidx.navigation.common.R.attr#nullable}
     * attribute's value can be found in the {@link #NavArgument} array.
     */
    public static final int NavArgument_nullable = 3;

    /**
     * <p>This symbol is the offset where the {@link
     * androidx.navigation.common.R.attr#action}
     * attribute's value can be found in the {@link #NavDeepLink} array.
     */
    public static final int NavDeepLink_action = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#autoVerify}
     * attribute's value can be found in the {@link #NavDeepLink} array.
     */
    public static final int NavDeepLink_android_autoVerify = 0;

    /**
     * <p>This symbol is the offset where the {@link
     * androidx.navigation.common.R.attr#mimeType}
     * attribute's value can be found in the {@link #NavDeepLink} array.
     */
    public static final int NavDeepLink_mimeType = 2;

    /**
     * <p>This symbol is the offset where the {@link
     * androidx.navigation.common.R.attr#uri}
     * attribute's value can be found in the {@link #NavDeepLink} array.
     */
    public static final int NavDeepLink_uri = 3;

    /**
     * <p>This symbol is the offset where the {@link
     * androidx.navigation.common.R.attr#startDestination}
     * attribute's value can be found in the {@link #NavGraphNavigator} array.
     */
    public static final int NavGraphNavigator_startDestination = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#id}
     * attribute's value can be found in the {@link #Navigator} array.
     */
    public static final int Navigator_android_id = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#label}
     * attribute's value can be found in the {@link #Navigator} array.
     */
    public static final int Navigator_android_label = 0;

    /**
     * <p>This symbol is the offset where the {@link
     * androidx.navigation.common.R.attr#route}
     * attribute's value can be found in the {@link #Navigator} array.
     */
    public static final int Navigator_route = 2;

    /**
     * Attributes that can be used with a NavAction.
     * <p>Includes the following declarations:</p>
     * <ul>
     * <li>{@link androidx.navigation.common.R.styleable#NavAction_android_id android.R.attr.id}</li>
     * <li>{@link androidx.navigation.common.R.styleable#NavAction_destination
     * androidx.navigation.common.R.attr.destination}</li>
     * <li>{@link androidx.navigation.common.R.styleable#NavAction_enterAnim
     * androidx.navigation.common.R.attr.enterAnim}</li>
     * <li>{@link androidx.navigation.common.R.styleable#NavAction_exitAnim
     * androidx.navigation.common.R.attr.exitAnim}</li>
     * <li>{@link androidx.navigation.common.R.styleable#NavAction_launchSingleTop
     * androidx.navigation.common.R.attr.launchSingleTop}</li>
     * <li>{@link androidx.navigation.common.R.styleable#NavAction_popEnterAnim
     * androidx.navigation.common.R.attr.popEnterAnim}</li>
     * <li>{@link androidx.navigation.common.R.styleable#NavAction_popExitAnim
     * androidx.navigation.common.R.attr.popExitAnim}</li>
     * <li>{@link androidx.navigation.common.R.styleable#NavAction_popUpTo
     * androidx.navigation.common.R.attr.popUpTo}</li>
     * <li>{@link androidx.navigation.common.R.styleable#NavAction_popUpToInclusive
     * androidx.navigation.common.R.attr.popUpToInclusive}</li>
     * <li>{@link androidx.navigation.common.R.styleable#NavAction_popUpToSaveState
     * androidx.navigation.common.R.attr.popUpToSaveState}</li>
     * <li>{@link androidx.navigation.common.R.styleable#NavAction_restoreState
     * androidx.navigation.common.R.attr.restoreState}</li>
     * </ul>
     * @see #NavAction_android_id
     * @see #NavAction_destination
     * @see #NavAction_enterAnim
     * @see #NavAction_exitAnim
     * @see #NavAction_launchSingleTop
     * @see #NavAction_popEnterAnim
     * @see #NavAction_popExitAnim
     * @see #NavAction_popUpTo
     * @see #NavAction_popUpToInclusive
     * @see #NavAction_popUpToSaveState
     * @see #NavAction_restoreState
     */
    public static final int[] NavAction = {
      0x010100d0, 0x7f0401a0, 0x7f0401db, 0x7f0401e8,
      0x7f0402bf, 0x7f0403e3, 0x7f0403e4, 0x7f0403e5,
      0x7f0403e6, 0x7f0403e7, 0x7f04040b
    };

    /**
     * Attributes that can be used with a NavArgument.
     * <p>Includes the following declarations:</p>
     * <ul>
     * <li>{@link androidx.navigation.common.R.styleable#NavArgument_android_name android.R.attr.name}</li>
     * <li>{@link androidx.navigation.common.R.styleable#NavArgument_android_defaultValue android.R.attr.defaultValue}</li>
     * <li>{@link androidx.navigation.common.R.styleable#NavArgument_argType
     * androidx.navigation.common.R.attr.argType}</li>
     * <li>{@link androidx.navigation.common.R.styleable#NavArgument_nullable
     * androidx.navigation.common.R.attr.nullable}</li>
     * </ul>
     * @see #NavArgument_android_defaultValue
     * @see #NavArgument_android_name
     * @see #NavArgument_argType
     * @see #NavArgument_nullable
     */
    public static final int[] NavArgument = {
      0x01010003, 0x010101ed, 0x7f040044, 0x7f0403b5
    };

    /**
     * Attributes that can be used with a NavDeepLink.
     * <p>Includes the following declarations:</p>
     * <ul>
     * <li>{@link androidx.navigation.common.R.styleable#NavDeepLink_android_autoVerify android.R.attr.autoVerify}</li>
     * <li>{@link androidx.navigation.common.R.styleable#NavDeepLink_action
     * androidx.navigation.common.R.attr.action}</li>
     * <li>{@link androidx.navigation.common.R.styleable#NavDeepLink_mimeType
     * androidx.navigation.common.R.attr.mimeType}</li>
     * <li>{@link androidx.navigation.common.R.styleable#NavDeepLink_uri
     * androidx.navigation.common.R.attr.uri}</li>
     * </ul>
     * @see #NavDeepLink_action
     * @see #NavDeepLink_android_autoVerify
     * @see #NavDeepLink_mimeType
     * @see #NavDeepLink_uri
     */
    public static final int[] NavDeepLink = {
      0x010104ee, 0x7f040004, 0x7f04036e, 0x7f040542
    };

    /**
     * Attributes that can be used with a NavGraphNavigator.
     * <p>Includes the following declarations:</p>
     * <ul>
     * <li>{@link androidx.navigation.common.R.styleable#NavGraphNavigator_startDestination
     * androidx.navigation.common.R.attr.startDestination}</li>
     * </ul>
     * @see #NavGraphNavigator_startDestination
     */
    public static final int[] NavGraphNavigator = {
      0x7f04046a
    };

    /**
     * Attributes that can be used with a Navigator.
     * <p>Includes the following declarations:</p>
     * <ul>
     * <li>{@link androidx.navigation.common.R.styleable#Navigator_android_label android.R.attr.label}</li>
     * <li>{@link androidx.navigation.common.R.styleable#Navigator_android_id android.R.attr.id}</li>
     * <li>{@link androidx.navigation.common.R.styleable#Navigator_route
     * androidx.navigation.common.R.attr.route}</li>
     * </ul>
     * @see #Navigator_android_id
     * @see #Navigator_android_label
     * @see #Navigator_route
     */
    public static final int[] Navigator = {
      0x01010001, 0x010100d0, 0x7f04041d
    };

    private styleable() {}
  }
}
