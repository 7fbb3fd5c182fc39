/*
 * Action that passes its captured material to the supplied delete handler each time it is called.
 */
package com.example.ui.screens

import com.example.data.model.VClassMaterial

internal class DeleteMaterialAction(private val onDeleteMaterial: Function1<VClassMaterial, Unit>, private val material: VClassMaterial) : Function0<Unit> {
    override fun invoke() {
        onDeleteMaterial(material)
    }
}
