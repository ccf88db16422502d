package unnamed;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import com.mivira.sdk.SdkManager;

/**
 * The app's service locator: the Application and the shared providers the screens ask for.
 */
public final class AppContainer {

    public static final AppContainer instance = new AppContainer();

    /** Builds the presenter that decides where the launcher goes after consent. */
    public interface LauncherFactory {
        LauncherCallbacks create(PrivacyViewModel launcherViewModel);
    }

    /** The page the launcher opens: the main tabs when a user is logged in, else the login page. */
    public interface MainPageProvider {
        Class<?> mainPageClass();
    }

    private final MainPageProvider mainPageProvider = () -> TokenManager.hasToken()
            ? pageClass("unnamed.MainTabActivity") : pageClass("unnamed.LoginFragment2");

    private AppContainer() {
    }

    private static Class<?> pageClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static AppContainer getInstance() {
        return instance;
    }

    public Application getApplication() {
        return SdkManager.getInstance().getApplication();
    }

    public LauncherFactory launcherFactory() {
        return LauncherPresenter::new;
    }

    public MainPageProvider mainPageProvider() {
        return mainPageProvider;
    }

    /** Where the account pages go (login, main tabs, back). */
    public AppRouter getAppRouter() {
        return AppRouter.getInstance();
    }

    public AppRouter getRouter() {
        return getAppRouter();
    }

    private final UserRepository userRepository = new UserRepository();

    public UserRepository getUserRepository() {
        return userRepository;
    }

    public Context getContext() {
        return getApplication();
    }

    private final SportDataRepository sportDataRepository = new SportDataRepository();

    /** The sport types' totals the sport record page shows. */
    public SportDataRepository sportDataRepository() {
        return sportDataRepository;
    }

    private HealthCardViewModel cardViewModel;

    /** The health cards' order per watch, shared by the health tab and the card selection page. */
    public synchronized HealthCardViewModel getCardViewModel() {
        if (cardViewModel == null) {
            cardViewModel = new HealthCardViewModel(getApplication());
            cardViewModel.bindSelectedDevice();
        }
        return cardViewModel;
    }

    private AiChatViewModel aiChatViewModel;

    /** The AI chat of the app: one for the app, so a chat goes on while its page is away. */
    public synchronized AiChatViewModel getAiChatViewModel() {
        if (aiChatViewModel == null) {
            aiChatViewModel = new AiChatViewModel(getApplication());
        }
        return aiChatViewModel;
    }

    /** Runs the data sync of the connected watch when the watch starts one or reports a changed health value. */
    public static final class SyncManager {
        public void onSyncStart() {
            syncConnectedWatch();
        }

        public void onHealthDataUpdate(int healthType, int hour) {
            syncConnectedWatch();
        }

        private void syncConnectedWatch() {
            BluetoothDevice device = BluetoothManager.getInstance().getConnectedDevice();
            if (device != null) {
                SyncScheduler.INSTANCE.setCurrentMac(device.getAddress());
            }
        }
    }

    private final SyncManager syncManager = new SyncManager();

    public SyncManager getSyncManager() {
        return syncManager;
    }

    /** The watch records: a record the watch deleted is removed here too. */
    public MiviRaDeviceManager getDeviceRecordManager() {
        return MiviRaDeviceManager.INSTANCE;
    }

    private final MedalRepository medalRepository = new MedalRepository();

    /** The medal groups the server offers (medal list page). */
    public MedalRepository getMedalRepository() {
        return medalRepository;
    }

    private final SettingViewModel settingViewModel = new SettingViewModel();

    /** The medals the signed-in user has earned (mine tab). */
    public SettingViewModel getSettingViewModel() {
        return settingViewModel;
    }

    /** The look of the device tab's watch face list. */
    public interface StyleProvider {
        /** The three faces shown while the watch has none. */
        kotlin.Triple<Integer, Integer, Integer> placeholderResources();
    }

    private final StyleProvider styleProvider = () -> new kotlin.Triple<>(
            R.drawable.watch_face_placeholder1, R.drawable.watch_face_placeholder2, R.drawable.watch_face_placeholder3);

    public StyleProvider styleProvider() {
        return styleProvider;
    }
}
