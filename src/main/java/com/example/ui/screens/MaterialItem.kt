/*
 * Renders one course material as a full-width white rounded card with 1dp elevation, and delegates
 * the body to MaterialCardContent. The context, delete callback and edit state pass straight
 * through, so the edit state holder is shared with the caller.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.data.model.VClassMaterial

@Composable
fun LazyItemScope.MaterialItem(
    items: List<VClassMaterial>,
    context: Context,
    onDeleteMaterial: (VClassMaterial) -> Unit,
    editMaterialDirect: MutableState<VClassMaterial?>,
    index: Int
) {
    // Throws if index is outside items, so the caller must pass a row index from this same list.
    val material = items[index]
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        MaterialCardContent(
            material = material,
            context = context,
            onDeleteMaterial = onDeleteMaterial,
            editMaterialDirect = editMaterialDirect
        )
    }
}
