package com.example

import androidx.activity.ComponentActivity

/**
 * Build staging only: stands in for src/main/java/com/example/MainActivity.kt while that file is
 * out of the build (it needs the view model and the screens), so that the notification service,
 * which opens MainActivity, compiles. Deleted when the real MainActivity joins the build.
 */
class MainActivity : ComponentActivity()
