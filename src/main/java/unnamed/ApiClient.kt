package unnamed

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app's HTTP client: one OkHttp client that sends the saved login token as a Bearer token on
 * every request, and the Retrofit services of the back end at ServerConfig.BASE_URL.
 */
object ApiClient {
    val logger = Logger.tag("HttpClient")

    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val builder = chain.request().newBuilder()
                    .header("User-type", "app")
                    .header("Accept-Language", "zh-CN")
                // The token is read for every request, so a new login takes effect at once.
                val token = TokenManager.getToken()
                if (!token.isNullOrEmpty()) {
                    builder.header("Authorization", "Bearer $token")
                }
                chain.proceed(builder.build())
            }
            .build()
    }

    private var retrofit: Retrofit? = null

    /** Answers are handed to the callbacks on the main thread, where the view models set their LiveData. */
    private val mainThread = android.os.Handler(android.os.Looper.getMainLooper())

    /**
     * Built again when the base URL setting changed since the last call.
     */
    @Synchronized
    private fun retrofit(): Retrofit {
        val baseUrl = ServerConfig.BASE_URL
        val current = retrofit
        if (current != null && current.baseUrl().toString() == baseUrl) return current
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .callbackExecutor { mainThread.post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .also { retrofit = it }
    }

    fun <T> create(service: Class<T>): T = retrofit().create(service)

    /**
     * The client of the AI chat streams: no read timeout, as a stream stays open while the answer
     * is written.
     */
    fun getChatClient(): OkHttpClient = httpClient.newBuilder().readTimeout(0, TimeUnit.SECONDS).build()

    /**
     * Keeps the given token for the next requests.
     */
    fun refresh(token: String?) {
        TokenManager.saveToken(token)
    }

    @JvmStatic
    fun createManagerApi(): UserApi = create(UserApi::class.java)

    @JvmStatic
    fun createDeviceApi(): MiviRaWatchApi = create(MiviRaWatchApi::class.java)

    @JvmStatic
    fun createFileApi(): FileUploadApi = create(FileUploadApi::class.java)

    @JvmStatic
    fun createChatApi(): ChatApi = create(ChatApi::class.java)

    @JvmStatic
    fun createStatApi(): WatchFaceStatApi = create(WatchFaceStatApi::class.java)

    @JvmStatic
    fun createDataApi(): DataApi = create(DataApi::class.java)

    @JvmStatic
    fun createAuthApi(): AuthApi = create(AuthApi::class.java)

    @JvmStatic
    fun createHealthDataApi(): HealthDataApi = create(HealthDataApi::class.java)

    @JvmStatic
    fun healthApi(): HealthDataApi = createHealthDataApi()

    @JvmStatic
    fun createSportApi(): SportApi = create(SportApi::class.java)
}
