/*
 * Starts the app under Robolectric as a user would and drives it with typed commands, one a line
 * (README.md "Run the app"): it prints what the screen shows and takes taps, typing and "back", and stands in
 * for what the device shows beside the app: the permission dialog's "Allow" and the notification tray.
 * Not a test (surefire does not pick it up); `mvn -o -q test-compile exec:exec@app` runs it, reading
 * the terminal, or the file of commands that -Dapp.commands=FILE names.
 */
package com.example

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.BufferedReader
import java.io.File

// 320dp wide: wider screens make Robolectric loop on a dialog holding a text field (robolectric#8460).
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w320dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /** The activity on screen: the rule's, until a tapped notification starts another (in [started]). */
    private lateinit var activity: MainActivity
    private var started: ActivityScenario<MainActivity>? = null

    private val help = """
        show                 list the text and controls of the screen (windows top last)
        tap <text or tag>    tap the control with that text, test tag or description (scrolling the lists
                             to it), or the switch beside that text
        type <text or tag> = <value>   put value into the field with that label or tag
        grant <permission>   grant it, as the system's "Allow" (android.permission.POST_NOTIFICATIONS)
        notifications        list the notifications the app posted (the tray)
        tap-notification <n> tap the n-th of them: MainActivity starts with its intent
        back                 press back
        wait <ms>            let the app work for a while
        shot <file.png>      save a picture of the screen
        quit                 stop (end of input does too)
    """.trimIndent()

    @Test
    fun run() {
        activity = rule.activity
        settle()
        println("App started. Commands:\n$help")
        show()
        val input = commands()
        while (true) {
            print("> ")
            System.out.flush()
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty() || line.startsWith("#")) continue
            println(line)
            val verb = line.substringBefore(' ')
            val arg = line.substringAfter(' ', "").trim()
            try {
                when (verb) {
                    "quit", "exit" -> return
                    "show" -> show()
                    "tap" -> { find(arg, hasClickAction()).apply { runCatching { performScrollTo() } }.performClick(); settle(); show() }
                    "type" -> {
                        val (target, value) = arg.split("=", limit = 2).map { it.trim() }.let { it[0] to it.getOrElse(1) { "" } }
                        find(target, hasSetTextAction()).performTextReplacement(value); settle(); show()
                    }
                    "grant" -> { grant(arg); settle(); show() }
                    "notifications" -> notifications().ifEmpty { println("  (none)"); emptyList() }.forEachIndexed { i, n ->
                        println("  ${i + 1}. ${n.notification.extras.getCharSequence(Notification.EXTRA_TITLE)}: ${n.notification.extras.getCharSequence(Notification.EXTRA_TEXT)}")
                    }
                    "tap-notification" -> { openNotification(notifications().getOrNull((arg.toIntOrNull() ?: 1) - 1) ?: error("no notification $arg")); settle(); show() }
                    "back" -> { Espresso.pressBackUnconditionally(); settle(); show() }
                    "wait" -> { settle((arg.toLongOrNull() ?: 1000) / 50); show() }
                    "shot" -> shot(File(arg.ifEmpty { "screen.png" }))
                    else -> println(help)
                }
            } catch (e: Throwable) {
                println("! ${e.message?.lineSequence()?.first() ?: e}")
            }
        }
    }

    /** The commands: from the file -Dapp.commands names, else from the terminal, else from standard input. */
    private fun commands(): BufferedReader {
        System.getProperty("app.commands").orEmpty().let { if (it.isNotBlank()) return File(it).bufferedReader() }
        return runCatching { File("/dev/tty").bufferedReader() }.getOrElse { System.`in`.bufferedReader() }
    }

    /** Lets the database threads and the main looper finish what an action started. */
    private fun settle(rounds: Long = 8) {
        repeat(rounds.toInt()) { Thread.sleep(50); rule.waitForIdle() }
    }

    /**
     * The matching node of the top-most window: by test tag first, then by exact text, content description or
     * as the switch beside that text, then by partial text; each tried on screen, then in the lists scrolled to it.
     */
    private fun find(target: String, action: SemanticsMatcher): SemanticsNodeInteraction {
        val exact = listOf(hasTestTag(target), hasText(target), hasContentDescription(target), besideText(target))
        for (matchers in listOf(exact, listOf(hasText(target, substring = true, ignoreCase = true)))) {
            matchers.firstNotNullOfOrNull { last(it and action) }?.let { return it }
            // A lazy list holds only the items on screen: scroll each list, the inner and top-most first.
            for (i in rule.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().indices.reversed()) {
                runCatching { rule.onAllNodes(hasScrollToNodeAction())[i].performScrollToNode(matchers.reduce { a, b -> a or b } and action) }
                matchers.firstNotNullOfOrNull { last(it and action) }?.let { return it }
            }
        }
        error("nothing on the screen matches \"$target\"")
    }

    private fun last(matcher: SemanticsMatcher): SemanticsNodeInteraction? {
        val nodes = rule.onAllNodes(matcher)
        val count = nodes.fetchSemanticsNodes().size
        return if (count > 0) nodes[count - 1] else null
    }

    /** A switch or check box whose row holds [label] as a text of its own (the same parent, level with it). */
    private fun besideText(label: String) = SemanticsMatcher("toggle beside \"$label\"") { node ->
        SemanticsProperties.ToggleableState in node.config && node.parent?.children.orEmpty().any {
            hasText(label).matches(it) && it.boundsInRoot.top < node.boundsInRoot.bottom && it.boundsInRoot.bottom > node.boundsInRoot.top
        }
    }

    /** Grants the permission, and answers the app's pending request for it as the system dialog's "Allow" does. */
    @Suppress("DEPRECATION")
    private fun grant(permission: String) {
        shadowOf(activity.application).grantPermissions(permission)
        val request = shadowOf(activity).lastRequestedPermission?.takeIf { permission in it.requestedPermissions } ?: return
        rule.runOnIdle {
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, request.requestedPermissions.map { activity.checkSelfPermission(it) }.toIntArray())
        }
    }

    private val tray get() = activity.application.getSystemService(NotificationManager::class.java)!!
    private fun notifications() = tray.activeNotifications.toList()

    /** As the tray does: drops an auto-cancel notification and starts MainActivity anew with its content intent. */
    private fun openNotification(posted: android.service.notification.StatusBarNotification) {
        val intent = shadowOf(posted.notification.contentIntent).savedIntent
        if (posted.notification.flags and Notification.FLAG_AUTO_CANCEL != 0) tray.cancel(posted.tag, posted.id)
        (started ?: rule.activityRule.scenario).close()
        started = ActivityScenario.launch<MainActivity>(intent).onActivity { activity = it }
    }

    private fun show() {
        val roots = rule.onAllNodes(isRoot()).fetchSemanticsNodes()
        roots.forEachIndexed { i, root ->
            println(if (roots.size > 1) "--- window ${i + 1} of ${roots.size}" else "--- screen")
            describe(root)
        }
    }

    private fun describe(node: SemanticsNode) {
        val c = node.config
        val text = c.getOrNull(SemanticsProperties.Text)?.joinToString(" ").orEmpty()
        val desc = c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ").orEmpty()
        val tag = c.getOrNull(SemanticsProperties.TestTag)?.let { " #$it" }.orEmpty()
        val off = if (SemanticsProperties.Disabled in c) " (disabled)" else ""
        val line = when {
            SemanticsActions.SetText in c -> "field [$text] = \"${c.getOrNull(SemanticsProperties.EditableText) ?: ""}\"$tag$off"
            SemanticsActions.OnClick in c -> "button [${text.ifEmpty { desc }}]$tag$off"
            text.isNotEmpty() -> text + tag
            desc.isNotEmpty() -> "($desc)$tag"
            else -> null
        }
        line?.let { println("  $it") }
        node.children.forEach { describe(it) }
    }

    /** Draws the activity and any dialog over it into a PNG. */
    private fun shot(file: File) {
        rule.runOnIdle {
            val decor = activity.window.decorView
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            for (view in windowRoots().ifEmpty { listOf(decor) }) {
                if (view.width == 0 || !view.isShown) continue
                canvas.save()
                if (view !== decor) {
                    canvas.drawColor(0x99000000.toInt())
                    canvas.translate((decor.width - view.width) / 2f, (decor.height - view.height) / 2f)
                }
                view.draw(canvas)
                canvas.restore()
            }
            file.absoluteFile.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("saved ${file.absolutePath}")
    }

    @Suppress("UNCHECKED_CAST")
    private fun windowRoots(): List<View> = runCatching {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
    }.getOrDefault(emptyList())
}
