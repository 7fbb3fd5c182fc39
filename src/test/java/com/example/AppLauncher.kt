/*
 * Starts the app under Robolectric as a user would and drives it with typed commands, one a line
 * (README.md "Run the app"): it prints what the screen shows and takes taps, typing and "back".
 * Not a test (surefire does not pick it up); `mvn -o -q test-compile exec:exec@app` runs it, reading
 * the terminal, or the file of commands that -Dapp.commands=FILE names.
 */
package com.example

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
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.Espresso
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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

    private val help = """
        show                 list the text and controls of the screen (windows top last)
        tap <text or tag>    tap the control with that text or test tag
        type <text or tag> = <value>   put value into the field with that label or tag
        back                 press back
        wait <ms>            let the app work for a while
        shot <file.png>      save a picture of the screen
        quit                 stop (end of input does too)
    """.trimIndent()

    @Test
    fun run() {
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

    /** The matching node of the top-most window: by test tag first, then by exact, then by partial text. */
    private fun find(target: String, action: SemanticsMatcher): SemanticsNodeInteraction {
        for (m in listOf(hasTestTag(target), hasText(target), hasText(target, substring = true, ignoreCase = true))) {
            val nodes = rule.onAllNodes(m and action)
            val count = nodes.fetchSemanticsNodes().size
            if (count > 0) return nodes[count - 1]
        }
        error("nothing on the screen matches \"$target\"")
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
            val decor = rule.activity.window.decorView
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
