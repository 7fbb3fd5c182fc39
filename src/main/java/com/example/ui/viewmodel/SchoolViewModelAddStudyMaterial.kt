/*
 * Builds a VClassMaterial from the given fields and stores it through the repository's
 * createMaterial.
 */
package com.example.ui.viewmodel

import com.example.data.model.VClassMaterial

suspend fun SchoolViewModel.addStudyMaterial(
    classGrade: String,
    subject: String,
    title: String,
    description: String,
    fileType: String,
    link: String
) {
    // The link argument becomes linkOrContent; no field is trimmed or checked here.
    val material = VClassMaterial(
        classGrade = classGrade,
        subject = subject,
        title = title,
        description = description,
        fileType = fileType,
        linkOrContent = link
    )
    repository.createMaterial(material)
}
