/*
 * Handler that writes its captured material into the edit state each time it runs, so readers of
 * that state see it.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.VClassMaterial

internal class EditMaterialDirectSetter(private val material: VClassMaterial, private val editMaterialState: MutableState<VClassMaterial?>) : Function0<Unit> {
    override fun invoke() {
        editMaterialState.value = material
    }
}
