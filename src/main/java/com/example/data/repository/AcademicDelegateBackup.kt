package com.example.data.repository

/** Runs the repository's automatic backup when it is enabled. */
private class AcademicDelegateBackup(private val repository: SchoolRepository) { suspend operator fun invoke() { repository.autoBackupIfEnabled() } }
