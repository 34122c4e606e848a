package ch.elvinix.florapp

/**
 * The app's start: keeps the instance that the code reaches as [Application.instance] and sets up
 * what runs for the whole process.
 */
class Application : android.app.Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        @JvmStatic
        lateinit var instance: Application
            private set
    }
}
