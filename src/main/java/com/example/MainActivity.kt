/*
 * Wires the data layer to the Compose UI at launch. It opens the database, wraps it in a
 * repository and gets the view model through a factory built on that repository, in that order
 * because each step needs the one before. The view model and a flag from the launching intent then
 * go to the root composable.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.example.data.database.SchoolDatabase
import com.example.data.repository.SchoolRepository
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.viewmodel.SchoolViewModel
import com.example.ui.viewmodel.SchoolViewModelFactory

class MainActivity : ComponentActivity() {
    /**
     * Assigned in onCreate before setContent runs, so the composition never reads it
     * uninitialized.
     */
    private lateinit var viewModel: SchoolViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Initialize local Room database and ViewModel layer
        val database = SchoolDatabase.getDatabase(applicationContext, lifecycleScope)
        val repository = SchoolRepository(applicationContext, database)
        val factory = SchoolViewModelFactory(repository)
        // ViewModelProvider keeps one instance per activity scope, so after a configuration change
        // it returns the existing view model and does not use this new factory to build another.
        viewModel = ViewModelProvider(this, factory).get(SchoolViewModel::class.java)

        // Check whether user clicked the notification to steer them into Notifications view
        val startNotifications = intent?.getBooleanExtra("edupulse_open_notifications", false) ?: false

        setContent {
            MyApplicationTheme {
                // The flag is false when the intent is null or has no such extra, so a normal
                // launch opens the default screen.
                MainAppContent(
                    viewModel = viewModel,
                    openNotificationsOnce = startNotifications
                )
            }
        }
    }
}
