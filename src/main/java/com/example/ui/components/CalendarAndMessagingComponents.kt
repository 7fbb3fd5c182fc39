/*
 * The shared school calendar and bulk messaging panel: events filtered by category, with add, edit
 * and delete for staff who manage them, then a bulk broadcast form (subject, content, audience) and
 * the recent broadcasts. The add and edit form opens in the list under the add button. It persists
 * nothing itself: every change goes out through the callbacks. Its fixed labels, icons and spacers
 * are the lambdas of ComposableSingletons.CalendarAndMessagingComponentsKt; every other lambda here
 * reads panel state.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.BulkMessageRecord
import com.example.data.model.CalendarEventCategory
import com.example.data.model.SchoolCalendarEvent
import com.example.ui.theme.forestGreenPrimary

/** Audience filters the bulk broadcast offers; the repository reads a role name or ALL. */
private val broadcastAudiences = listOf("ALL", "PARENTS", "STUDENTS", "TEACHERS")

/** "PT_MEETING" reads "Pt Meeting"; null (no filter) reads "All". */
private fun categoryLabel(category: CalendarEventCategory?): String =
    category?.name?.split('_')?.joinToString(" ") { it.lowercase().replaceFirstChar { c -> c.uppercase() } } ?: "All"

/**
 * [canManage] shows the add, edit and delete controls and the bulk broadcast form; without it the
 * panel is a read-only calendar. Archived events are not listed. [onSendBulkMessage] hands back
 * the stored record, whose recipient count the panel reports.
 */
@Composable
fun CalendarAndMessagingPanel(
    events: List<SchoolCalendarEvent>,
    bulkMessages: List<BulkMessageRecord>,
    canManage: Boolean,
    onCreateEvent: (title: String, category: CalendarEventCategory, eventDate: String, timeRange: String, location: String, targetAudience: String, description: String) -> Unit,
    onUpdateEvent: (SchoolCalendarEvent) -> Unit,
    onDeleteEvent: (SchoolCalendarEvent) -> Unit,
    onSendBulkMessage: (subject: String, body: String, audienceFilter: String, onSent: (BulkMessageRecord) -> Unit) -> Unit,
    modifier: Modifier = Modifier,
) {
    val fixed = ComposableSingletons.CalendarAndMessagingComponentsKt
    var filter by remember { mutableStateOf<CalendarEventCategory?>(null) }
    var adding by remember { mutableStateOf(false) }
    var editing by remember { mutableStateOf<SchoolCalendarEvent?>(null) }
    var subject by remember { mutableStateOf("") }
    var body by remember { mutableStateOf("") }
    var audience by remember { mutableStateOf("ALL") }
    var broadcastStatus by remember { mutableStateOf("") }
    val shown = events.filter { !it.isArchived && (filter == null || it.category == filter) }
    val listState = rememberLazyListState()
    LaunchedEffect(editing) { if (editing != null) listState.animateScrollToItem(0) }

    LazyColumn(
        modifier = modifier,
        state = listState,
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        item {
            Text("Shared School Calendar (${shown.size})", color = forestGreenPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                items(listOf<CalendarEventCategory?>(null) + CalendarEventCategory.entries) { category ->
                    FilterChip(selected = filter == category, onClick = { filter = category }, label = { Text(categoryLabel(category)) })
                }
            }
        }
        if (canManage) {
            item {
                Button(
                    onClick = { adding = true },
                    modifier = Modifier.fillMaxWidth().testTag("calendar_add_event_button"),
                    colors = ButtonDefaults.buttonColors(containerColor = forestGreenPrimary),
                    content = fixed.`lambda$_602377631`
                )
            }
        }
        val editorEvent = editing
        if (adding || editorEvent != null) {
            item(key = "event_editor_${editorEvent?.id.orEmpty()}") {
                CalendarEventEditor(
                    initial = editorEvent,
                    onDismiss = { adding = false; editing = null },
                    onPublish = { title, category, date, time, location, eventAudience, description ->
                        if (editorEvent == null) {
                            onCreateEvent(title, category, date, time, location, eventAudience, description)
                        } else {
                            onUpdateEvent(
                                editorEvent.copy(
                                    title = title.trim(), category = category, eventDate = date.trim(),
                                    timeRange = time.trim().ifBlank { "All Day" }, location = location.trim().ifBlank { "Main Campus" },
                                    targetAudience = eventAudience.trim(), description = description.trim(),
                                    updatedAtEpochMs = System.currentTimeMillis()
                                )
                            )
                        }
                        adding = false
                        editing = null
                    }
                )
            }
        }
        if (shown.isEmpty()) {
            item(content = fixed.`lambda$21466885`)
        } else {
            items(shown, key = { it.id }) { event ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ) {
                    Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(event.title, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                            Text("${categoryLabel(event.category)} · ${event.eventDate} · ${event.timeRange}", fontSize = 12.sp, color = Color.DarkGray)
                            Text("${event.location} · For ${event.targetAudience}", fontSize = 11.sp, color = Color.Gray)
                            if (event.description.isNotBlank()) Text(event.description, fontSize = 12.sp)
                        }
                        if (canManage) {
                            IconButton(onClick = { editing = event }, content = fixed.`lambda$2032945263`)
                            IconButton(onClick = { onDeleteEvent(event) }, content = fixed.`lambda$_991227482`)
                        }
                    }
                }
            }
        }
        item(content = fixed.`lambda$1904074602`)
        if (canManage) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Bulk Messaging (${bulkMessages.size} sent)", color = forestGreenPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    OutlinedTextField(
                        value = subject, onValueChange = { subject = it }, singleLine = true,
                        modifier = Modifier.fillMaxWidth().testTag("bulk_subject_input"), label = fixed.`lambda$724752823`
                    )
                    OutlinedTextField(
                        value = body, onValueChange = { body = it }, minLines = 3,
                        modifier = Modifier.fillMaxWidth().testTag("bulk_body_input"), label = fixed.`lambda$478323872`
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        broadcastAudiences.forEach { option ->
                            FilterChip(selected = audience == option, onClick = { audience = option }, label = { Text(option) })
                        }
                    }
                    if (broadcastStatus.isNotEmpty()) Text(broadcastStatus, color = forestGreenPrimary, fontSize = 12.sp)
                    Button(
                        onClick = {
                            onSendBulkMessage(subject, body, audience) { record ->
                                broadcastStatus = "\"${record.subject}\" sent to ${record.recipientCount} recipient(s)."
                                subject = ""
                                body = ""
                            }
                        },
                        enabled = subject.isNotBlank() && body.isNotBlank(),
                        modifier = Modifier.fillMaxWidth().testTag("bulk_dispatch_button"),
                        colors = ButtonDefaults.buttonColors(containerColor = forestGreenPrimary),
                        content = fixed.`lambda$1814378785`
                    )
                }
            }
            items(bulkMessages.take(10), key = { it.id }) { record ->
                Text(
                    "${record.sentDate} · ${record.subject} → ${record.audienceFilter} (${record.recipientCount})",
                    fontSize = 12.sp, color = Color.DarkGray
                )
            }
        }
        item(content = fixed.`lambda$_112555199`)
    }
}

/** Add or edit form shown in the list; [initial] null starts an empty event for all audiences. */
@Composable
private fun CalendarEventEditor(
    initial: SchoolCalendarEvent?,
    onDismiss: () -> Unit,
    onPublish: (String, CalendarEventCategory, String, String, String, String, String) -> Unit,
) {
    val fixed = ComposableSingletons.CalendarAndMessagingComponentsKt
    var title by remember { mutableStateOf(initial?.title.orEmpty()) }
    var category by remember { mutableStateOf(initial?.category ?: CalendarEventCategory.CAMPUS_EVENT) }
    var date by remember { mutableStateOf(initial?.eventDate.orEmpty()) }
    var time by remember { mutableStateOf(initial?.timeRange.orEmpty()) }
    var location by remember { mutableStateOf(initial?.location.orEmpty()) }
    var audience by remember { mutableStateOf(initial?.targetAudience ?: "ALL") }
    var description by remember { mutableStateOf(initial?.description.orEmpty()) }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(if (initial == null) "Add Shared Calendar Event" else "Edit ${initial.title}", fontWeight = FontWeight.Bold)
            OutlinedTextField(title, { title = it }, Modifier.fillMaxWidth().testTag("calendar_event_title_input"), label = fixed.`lambda$634480275`, singleLine = true)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                items(CalendarEventCategory.entries) { option ->
                    FilterChip(selected = category == option, onClick = { category = option }, label = { Text(categoryLabel(option)) })
                }
            }
            OutlinedTextField(date, { date = it }, Modifier.fillMaxWidth().testTag("calendar_event_date_input"), label = fixed.`lambda$1626185263`, singleLine = true)
            OutlinedTextField(time, { time = it }, Modifier.fillMaxWidth(), label = fixed.`lambda$_1206834792`, singleLine = true)
            OutlinedTextField(location, { location = it }, Modifier.fillMaxWidth(), label = fixed.`lambda$_1270558120`, singleLine = true)
            OutlinedTextField(audience, { audience = it }, Modifier.fillMaxWidth(), label = fixed.`lambda$_793565311`, singleLine = true)
            OutlinedTextField(description, { description = it }, Modifier.fillMaxWidth(), label = fixed.`lambda$_816311876`)
            Row(modifier = Modifier.align(Alignment.End), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                TextButton(onClick = onDismiss, content = fixed.`lambda$_1423892257`)
                Button(
                    onClick = { onPublish(title, category, date, time, location, audience, description) },
                    enabled = title.isNotBlank() && date.isNotBlank(),
                    colors = ButtonDefaults.buttonColors(containerColor = forestGreenPrimary),
                    modifier = Modifier.testTag("calendar_publish_event_button"),
                    content = fixed.`lambda$_491423455`
                )
            }
        }
    }
}
