package com.jieli.healthaide

/**
 * The Application Robolectric runs in tests (it picks "Test" + the manifest's class): the
 * replacement back end is up before the app's start calls it. The start command sets its own.
 */
class TestHealthApplication : HealthApplication() {
    override fun onCreate() {
        if (System.getProperty("app.server.url") == null) TestBackend.server
        super.onCreate()
    }
}
