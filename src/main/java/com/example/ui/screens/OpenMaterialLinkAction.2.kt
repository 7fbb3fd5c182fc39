/*
 * Action that asks Android to view the material's linkOrContent string as a URI through an
 * ACTION_VIEW intent.
 */
package com.example.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.example.data.model.VClassMaterial

internal class OpenMaterialLinkAction(private val context: Context, private val material: VClassMaterial) : Function0<Unit> {
    override fun invoke() {
        // Any exception from parsing the string or starting the activity, such as no app handling
        // the URI, is caught, so the tap has no visible effect.
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(material.linkOrContent))
            )
        } catch (e: Exception) {
            // No app can open the link; ignore.
        }
    }
}
