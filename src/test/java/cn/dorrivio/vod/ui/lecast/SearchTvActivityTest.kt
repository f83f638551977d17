/*
 * Drives SearchTvActivity under Robolectric against the stub casting SDK, covering the TV list,
 * the search countdown, connecting a TV and the help screen. RxJava's computation and io
 * schedulers both return one TestScheduler, so timers move only when tick advances it and then
 * idles the main looper. Each test reseeds the SDK singleton with two TVs and makes binding
 * succeed before open launches the activity.
 */
package cn.dorrivio.vod.ui.lecast

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import cn.dorrivio.vod.R
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SearchTvActivityTest {
    private val sdk = LelinkSourceSDK.getInstance()
    private val livingRoom = LelinkServiceInfo("客厅电视")
    private val bedroom = LelinkServiceInfo("卧室电视")
    private val scheduler = TestScheduler()
    private lateinit var controller: ActivityController<out SearchTvActivity>

    @Before
    fun setUp() {
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        RxJavaPlugins.setIoSchedulerHandler { scheduler }
        // The SDK is a process-wide singleton, so devices and canBind left by one test would carry
        // into the next without this reset.
        sdk.devices.clear()
        sdk.devices.addAll(listOf(livingRoom, bedroom))
        sdk.canBind = true
    }

    /**
     * Restores RxJava's default schedulers, so the TestScheduler does not outlive the test.
     */
    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** Opens the manifest's launcher activity, with the caller's url when one is given. */
    private fun open(url: String? = null): SearchTvActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        if (url != null) intent.putExtra(SearchTvActivity.KEY_ENTER_TYPE, url)
        // The launcher class is looked up from the intent and must be SearchTvActivity or a
        // subclass of it, or asSubclass throws ClassCastException.
        val screen = Class.forName(intent.component!!.className).asSubclass(SearchTvActivity::class.java)
        // setup carries the activity through create, start and resume before open returns it.
        controller = Robolectric.buildActivity(screen, intent).setup()
        return controller.get()
    }

    private fun tick(seconds: Long) {
        scheduler.advanceTimeBy(seconds, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Assumes a standard toast with a message view has been shown; otherwise the !! throws.
     */
    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString()

    private fun tapRow(activity: SearchTvActivity, position: Int): String {
        activity.findViewById<ListView>(R.id.listview_tv).performItemClick(null, position, 0)
        return toast()
    }

    @Test
    fun listsTheTvsOnTheNetworkAndKeepsTheCallersUrl() {
        val activity = open("http://example.org/a.m3u8")
        val list = activity.findViewById<ListView>(R.id.listview_tv)
        val names = (0 until list.adapter.count).map {
            list.adapter.getView(it, null, list).findViewById<TextView>(android.R.id.text1).text.toString()
        }
        assertEquals(listOf("客厅电视", "卧室电视"), names)
        assertEquals("http://example.org/a.m3u8", activity.mCurrentUrl)
        assertEquals("", open().mCurrentUrl)

        sdk.canBind = false
        // When binding fails, no browse results arrive, so the list stays empty and a failure
        // toast is shown.
        assertEquals(0, open().findViewById<ListView>(R.id.listview_tv).count)
        assertEquals("投屏服务初始化失败", toast())
    }

    @Test
    fun countdownEndsTheSearchAndATapThenRestartsIt() {
        val activity = open()
        val progress = activity.findViewById<View>(R.id.progress_tv)
        val body = activity.findViewById<TextView>(R.id.tv_body)
        body.performClick() // ignored while searching: no second countdown
        // The countdown is six seconds: after 5 seconds the SDK is still browsing, and the sixth
        // second stops it and switches the body to its retry text.
        tick(5)
        assertTrue(sdk.isBrowsing)
        tick(1)
        assertFalse(sdk.isBrowsing)
        assertEquals(View.GONE, progress.visibility)
        assertEquals("重新搜索", body.text.toString())

        body.performClick()
        assertTrue(sdk.isBrowsing)
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals("正在搜索设备", body.text.toString())
        tick(5)
        assertTrue(sdk.isBrowsing)
        tick(1)
        assertFalse(sdk.isBrowsing)
    }

    @Test
    fun tappingATvConnectsItAndReturnsItToTheCaller() {
        val activity = open()
        assertEquals("连接成功", tapRow(activity, 1))
        // Result code 100 and the lelinkServiceInfo extra carry the tapped TV back to the caller;
        // row 1 is bedroom.
        assertEquals(100, shadowOf(activity).resultCode)
        assertSame(bedroom, shadowOf(activity).resultIntent.getSerializableExtra("lelinkServiceInfo"))
        assertTrue(activity.isFinishing)
        // After destroy, browsing must be stopped and the pending countdown must not fire, so
        // isTimes stays false even six seconds later.
        controller.destroy()
        assertFalse(sdk.isBrowsing)
        tick(6)
        assertFalse(activity.isTimes)
    }

    @Test
    fun tappingATvThatHasLeftSaysItIsOffline() {
        val activity = open()
        // Removing the TV after the list was built makes the stub's connect report a disconnect,
        // so the activity shows it as offline and stays open.
        sdk.devices.remove(livingRoom)
        assertEquals("客厅电视不在线", tapRow(activity, 0))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun helpShowsTheGuideAndBackButtonsClose() {
        val activity = open()
        activity.findViewById<View>(R.id.tv_help).performClick()
        // The help activity is built from the intent that the tap started, because Robolectric
        // does not launch it.
        val help = Robolectric.buildActivity(HelpActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val web = help.findViewById<ViewGroup>(R.id.ll_web)
        // The AgentWeb stub adds the indicator first and the WebView second, and these child
        // indices rely on that order.
        assertTrue(web.getChildAt(0) is ProgressBar)
        assertEquals("http://cdn.hpplay.com.cn/h5/app/helpGuide.html", shadowOf(web.getChildAt(1) as WebView).lastLoadedUrl)
        help.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(help.isFinishing)
        activity.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(activity.isFinishing)
    }
}
