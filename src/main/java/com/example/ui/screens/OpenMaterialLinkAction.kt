/*
 * Implements () -> Unit so an instance can be passed directly as a no-argument click callback; it
 * only holds the Context and material until invoked.
 */
package com.example.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.example.data.model.VClassMaterial

/**
 * Click handler that opens the material's link with an
 * android.content.Intent.ACTION_VIEW intent.
 * Any failure to start the activity is ignored.
 */
internal class OpenMaterialLinkAction(
    private val context: Context,
    private val mat: VClassMaterial
) : () -> Unit {
    override fun invoke() {
        try {
            // Uri.parse does no validation, so a malformed value can only fail at startActivity.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(mat.linkOrContent))
            context.startActivity(intent)
        } catch (e: Exception) {
            // Ignore failures to open the link
        }
    }
}
