/*
 * Produces class-level score-entry sheets for teachers as quoted CSV or SpreadsheetML text, and
 * reads filled sheets back into per-student score rows. Both builders sort students by name, look
 * up each student's non-archived result for the same class, subject and term, and decode its
 * component scores through SbaScoreCodec. Each then writes one row per student in a fixed layout:
 * ID, name, one cell per weight column, total, grade, remark and status. The importer detects the
 * format from the text and splits it into string rows, then locates columns by header text,
 * falling back to positions that match that layout, and clamps each score to its column maximum.
 */
package com.example.data.export

import com.example.data.model.ExamResult
import com.example.data.model.GradingScaleBand
import com.example.data.model.SbaApprovalStatus
import com.example.data.model.SbaScoreCodec
import com.example.data.model.SbaWeightColumn
import com.example.data.model.UserAccount
import java.io.StringReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Holds no state, so its functions can be called in any order.
 */
object SbaExcelHelper {
    /**
     * Builds a CSV template for teachers to fill class-by-class.
     * If existing results are provided, they will be pre-filled.
     */
    fun buildCsvTemplate(
        className: String,
        subject: String,
        term: String,
        students: List<UserAccount>,
        columns: List<SbaWeightColumn>,
        existingResults: List<ExamResult>,
        gradingBands: List<GradingScaleBand> = emptyList()
    ): String {
        // The output is a banner row, a header row, then one data row per student; every field
        // goes through csvEsc, so commas and quotes inside names stay within one field.
        val sb = StringBuilder()

        // Header Banner
        sb.append(csvEsc("Oakridge Academy SBA Template")).append(",")
          .append(csvEsc("Class: $className")).append(",")
          .append(csvEsc("Subject: $subject")).append(",")
          .append(csvEsc("Term: $term")).append("\n")

        // Each weight column header carries its maximum, e.g. label Homework with maxScore 20.0
        // gives Homework (/20); the importer later matches these by label prefix.
        val headersList = mutableListOf("Student ID", "Student Name")
        columns.forEach { col ->
            headersList.add("${col.label} (/${formatNum(col.maxScore)})")
        }
        // These trailing headers fix the layout the importer falls back on: with n weight columns,
        // Total sits at index n+2, Grade at n+3, Remark at n+4 and Status at n+5.
        headersList.addAll(listOf("Total (/100)", "Grade", "Remark", "Status"))
        
        sb.append(headersList.joinToString(",") { csvEsc(it) }).append("\n")

        // Students are ordered by full name and, for equal names, by ID number, so repeated
        // exports list rows in the same order.
        for (student in students.sortedWith(compareBy({ it.fullName }, { it.studentIdNumber }))) {
            // An empty ID number falls back to the account id; this value is both what the ID
            // column shows and what results are matched against.
            val studId = student.studentIdNumber.ifBlank { student.id }
            // Match by studentId or email, and by name only a result stored without an ID
            val existing = existingResults.firstOrNull { e ->
                !e.isArchived &&
                (e.studentId.equals(studId, true) || e.studentId.equals(student.email, true) || (e.studentId.isBlank() && e.studentName.equals(student.fullName, true))) &&
                e.gradeLevel.equals(className, true) &&
                e.subject.equals(subject, true) &&
                e.term.equals(term, true)
            }

            // Without a stored result every column starts at 0.0, which keeps rawTotal at zero;
            // these zeros are not written to the score cells, which stay blank below.
            val compMap = if (existing != null) {
                SbaScoreCodec.decodeComponentScores(existing, columns)
            } else {
                columns.associate { it.id to 0.0 }
            }

            val rawTotal = columns.sumOf { compMap[it.id] ?: 0.0 }
            // A stored non-blank grade letter wins; otherwise a matched result gets its letter
            // from the bands through the codec, e.g. components 12 and 30 give rawTotal 42 for
            // computeGradeAndRemark, and a student without a result gets an empty grade.
            val finalGrade = existing?.gradeLetter.takeIf { !it.isNullOrBlank() }
                ?: if (existing != null) SbaScoreCodec.computeGradeAndRemark(rawTotal, gradingBands).first
                else ""
            val remark = existing?.teacherRemark ?: ""
            // This when is an expression covering each status plus null, so adding a status
            // constant stops compilation until a label is chosen here and in the XML builder.
            val statusText = when (existing?.status) {
                SbaApprovalStatus.APPROVED -> "APPROVED (LOCKED)"
                SbaApprovalStatus.PENDING_APPROVAL -> "PENDING"
                SbaApprovalStatus.REVISION_REQUESTED -> "REVISION"
                null -> "NEW"
            }

            val rowCols = mutableListOf(
                studId,
                student.fullName
            )
            columns.forEach { col ->
                val colScore = compMap[col.id] ?: 0.0
                // New students get blank score cells, so a re-imported untouched row has no
                // parsable score and parseImportedFile drops it instead of recording zeros.
                rowCols.add(if (existing == null) "" else formatNum(colScore))
            }
            // Total is written as 0 for a new student even though the score cells are blank; the
            // importer never reads this column, nor Grade or Status.
            rowCols.add(if (existing == null) "0" else formatNum(rawTotal))
            rowCols.add(finalGrade)
            rowCols.add(remark)
            rowCols.add(statusText)

            sb.append(rowCols.joinToString(",") { csvEsc(it) }).append("\n")
        }
        return sb.toString()
    }

    /**
     * Builds an Excel compatible XML template (SpreadsheetML).
     */
    fun buildExcelXmlTemplate(
        className: String,
        subject: String,
        term: String,
        students: List<UserAccount>,
        columns: List<SbaWeightColumn>,
        existingResults: List<ExamResult>,
        gradingBands: List<GradingScaleBand> = emptyList()
    ): String {
        val sb = StringBuilder()
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
        // The mso-application processing instruction lets Windows hand this plain XML file to
        // Excel.
        sb.append("<?mso-application progid=\"Excel.Sheet\"?>\n")
        // The default namespace and the ss prefix both map to the SpreadsheetML URI, so unprefixed
        // elements and ss attributes share one vocabulary.
        sb.append("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"")
        sb.append(" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n")
        sb.append("  <Styles>\n")
        sb.append("    <Style ss:ID=\"Title\"><Font ss:Bold=\"1\" ss:Size=\"13\" ss:Color=\"#1B4332\"/></Style>\n")
        sb.append("    <Style ss:ID=\"Header\"><Font ss:Bold=\"1\" ss:Color=\"#FFFFFF\"/><Interior ss:Color=\"#1B4332\" ss:Pattern=\"Solid\"/></Style>\n")
        sb.append("    <Style ss:ID=\"Locked\"><Interior ss:Color=\"#E8F5E9\" ss:Pattern=\"Solid\"/></Style>\n")
        sb.append("  </Styles>\n")
        sb.append("  <Worksheet ss:Name=\"SBA Scores\">\n")
        sb.append("    <Table>\n")

        // Banner
        sb.append("      <Row><Cell ss:StyleID=\"Title\"><Data ss:Type=\"String\">${xmlEsc("Oakridge Academy \u00b7 SBA Entry Sheet")}</Data></Cell>")
        // Class, subject and term share one cell separated by vertical bars; the importer skips
        // this banner because data rows start only after the row holding Student ID.
        sb.append("<Cell><Data ss:Type=\"String\">${xmlEsc("$className | $subject | $term")}</Data></Cell></Row>\n")

        // Headers
        sb.append("      <Row>")
        val headers = mutableListOf("Student ID", "Student Name")
        columns.forEach { col ->
            headers.add("${col.label} (/${formatNum(col.maxScore)})")
        }
        headers.addAll(listOf("Total (/100)", "Grade", "Remark", "Status"))
        headers.forEach { h ->
            sb.append("<Cell ss:StyleID=\"Header\"><Data ss:Type=\"String\">${xmlEsc(h)}</Data></Cell>")
        }
        sb.append("</Row>\n")

        // Row order, result lookup, grade and status text are computed exactly as in
        // buildCsvTemplate, so both formats show the same values; a change to one lookup needs the
        // same change in the other.
        for (student in students.sortedWith(compareBy({ it.fullName }, { it.studentIdNumber }))) {
            val studId = student.studentIdNumber.ifBlank { student.id }
            // Consistent lookup with CSV
            val existing = existingResults.firstOrNull { e ->
                !e.isArchived &&
                (e.studentId.equals(studId, true) || e.studentId.equals(student.email, true) || (e.studentId.isBlank() && e.studentName.equals(student.fullName, true))) &&
                e.gradeLevel.equals(className, true) &&
                e.subject.equals(subject, true) &&
                e.term.equals(term, true)
            }

            val compMap = if (existing != null) {
                SbaScoreCodec.decodeComponentScores(existing, columns)
            } else {
                columns.associate { it.id to 0.0 }
            }
            val rawTotal = columns.sumOf { compMap[it.id] ?: 0.0 }
            val finalGrade = existing?.gradeLetter.takeIf { !it.isNullOrBlank() }
                ?: if (existing != null) SbaScoreCodec.computeGradeAndRemark(rawTotal, gradingBands).first
                else ""
            val remark = existing?.teacherRemark ?: ""
            val statusText = when (existing?.status) {
                SbaApprovalStatus.APPROVED -> "APPROVED (LOCKED)"
                SbaApprovalStatus.PENDING_APPROVAL -> "PENDING"
                SbaApprovalStatus.REVISION_REQUESTED -> "REVISION"
                null -> "NEW"
            }

            // Approved rows get the Locked style on every cell, and that style only sets a fill
            // colour; new students' blank score cells stay unstyled.
            val approvedStyle = if (existing?.status == SbaApprovalStatus.APPROVED) " ss:StyleID=\"Locked\"" else ""

            sb.append("      <Row>")
            // ID
            sb.append("<Cell$approvedStyle><Data ss:Type=\"String\">${xmlEsc(studId)}</Data></Cell>")
            // Name
            sb.append("<Cell$approvedStyle><Data ss:Type=\"String\">${xmlEsc(student.fullName)}</Data></Cell>")
            // Columns
            columns.forEach { col ->
                val colScore = compMap[col.id] ?: 0.0
                // A new student's score cell is an empty String cell rather than a Number, so the
                // sheet shows it blank instead of 0.
                if (existing == null) {
                    // Empty editable cell
                    sb.append("<Cell><Data ss:Type=\"String\"></Data></Cell>")
                } else {
                    // Existing scores go out as Number cells through formatNum, e.g. 7.5 becomes
                    // 7.50 and 15.0 becomes 15.
                    sb.append("<Cell$approvedStyle><Data ss:Type=\"Number\">${formatNum(colScore)}</Data></Cell>")
                }
            }
            // Total
            sb.append("<Cell$approvedStyle><Data ss:Type=\"Number\">${if (existing == null) "0" else formatNum(rawTotal)}</Data></Cell>")
            // Grade
            sb.append("<Cell$approvedStyle><Data ss:Type=\"String\">${xmlEsc(finalGrade)}</Data></Cell>")
            // Remark
            sb.append("<Cell$approvedStyle><Data ss:Type=\"String\">${xmlEsc(remark)}</Data></Cell>")
            // Status
            sb.append("<Cell$approvedStyle><Data ss:Type=\"String\">${xmlEsc(statusText)}</Data></Cell>")
            sb.append("</Row>\n")
        }

        sb.append("    </Table>\n")
        sb.append("  </Worksheet>\n")
        sb.append("</Workbook>\n")
        return sb.toString()
    }

    /**
     * Parses an imported CSV or XML spreadsheet and extracts rows of scores.
     */
    fun parseImportedFile(rawContent: String, columns: List<SbaWeightColumn>): List<SbaImportedRow> {
        // Surrounding whitespace is removed before format detection, so an XML file beginning with
        // a blank line still starts with <; blank input returns an empty list.
        val trimmed = rawContent.trimStart().trim()
        if (trimmed.isBlank()) return emptyList()

        // 1. Determine if it's XML or CSV
        val rows = if (trimmed.startsWith("<") && trimmed.contains("<Row", ignoreCase = true)) {
            // Text counts as SpreadsheetML only when it starts with < and contains a Row tag, in
            // any case; anything else goes to the CSV splitter.
            parseSpreadsheetMlRows(trimmed)
        } else {
            parseCsvRows(trimmed)
        }
        
        if (rows.isEmpty()) return emptyList()

        // 2. Identify header indices
        val headerRowIndex = rows.indexOfFirst { r ->
            r.any { it.trim().equals("Student ID", ignoreCase = true) || it.trim().equals("Student Name", ignoreCase = true) }
        }
        // The header row is the first row with a trimmed cell equal to Student ID or Student Name;
        // data starts right after it, so banner rows are skipped. With no such row, every row is
        // read as data and all positions come from the fallbacks.
        val dataStartIndex = if (headerRowIndex >= 0) headerRowIndex + 1 else 0
        
        val headerRow = if (headerRowIndex >= 0) rows[headerRowIndex] else emptyList()
        
        // findCol takes the first header cell containing the keyword anywhere, ignoring case, and
        // returns fallbackIndex when none does or there is no header row.
        fun findCol(keyword: String, fallbackIndex: Int): Int {
            val idx = headerRow.indexOfFirst { it.contains(keyword, ignoreCase = true) }
            return if (idx >= 0) idx else fallbackIndex
        }

        // Fallbacks follow the exported layout: ID at 0, name at 1 and Remark at columns.size + 4,
        // e.g. index 7 for three weight columns (ID, name, three scores, Total, Grade, Remark).
        val idCol = findCol("Student ID", 0)
        val nameCol = findCol("Student Name", 1)
        val remarkCol = findCol("Remark", columns.size + 4)

        // Map columns to rubric indices
        val colIndices = columns.mapIndexed { index, col ->
            // Try to find by label
            val foundIndex = headerRow.indexOfFirst { it.trim().startsWith(col.label, ignoreCase = true) || it.trim().equals(col.label, ignoreCase = true) }
            // A weight column is found by a header cell that starts with its label, since exported
            // headers append the maximum, e.g. Class Test matches Class Test (/20); otherwise its
            // position plus 2 is used, where the template puts it.
            col to (if (foundIndex >= 0) foundIndex else index + 2)
        }

        val results = mutableListOf<SbaImportedRow>()

        for (i in dataStartIndex until rows.size) {
            val row = rows[i]
            if (row.all { it.isBlank() }) continue
            
            // getOrNull guards against short rows: a line with fewer fields than idCol gives an
            // empty ID rather than an exception.
            val studId = row.getOrNull(idCol)?.trim() ?: ""
            val studName = row.getOrNull(nameCol)?.trim() ?: ""
            
            // Skip rows without student ID and name
            if (studId.isBlank() && studName.isBlank()) continue
            
            val scores = mutableMapOf<String, Double>()
            colIndices.forEach { (col, cIdx) ->
                val valueStr = row.getOrNull(cIdx)?.trim() ?: ""
                // Blank or non-numeric cells are ignored, and numbers are clamped to the column
                // range, e.g. 25 in a (/20) column is stored as 20.0 and -3 as 0.0.
                valueStr.toDoubleOrNull()?.let { score ->
                    scores[col.id] = score.coerceIn(0.0, col.maxScore)
                }
            }
            
            // Rows without any parsable score are left out, so a student whose score cells are all
            // blank produces no SbaImportedRow even if a remark was typed.
            if (scores.isNotEmpty()) {
                val remark = row.getOrNull(remarkCol)?.trim() ?: ""
                // ID and name are returned as written in the file; this method does not check them
                // against any student list.
                results.add(SbaImportedRow(studId, studName, scores, remark))
            }
        }
        return results
    }

    /**
     * Walks the document with a pull parser and returns one string list per Row element, in
     * document order, holding the trimmed text of each Data element.
     */
    private fun parseSpreadsheetMlRows(xml: String): List<List<String>> {
        val rows = mutableListOf<List<String>>()
        val parser = XmlPullParserFactory.newInstance().newPullParser()
        parser.setInput(StringReader(xml))
        var eventType = parser.eventType
        var currentRow: MutableList<String>? = null
        var currentCellIndex = 0
        var isInsideData = false
        var textContent = StringBuilder()

        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    // Element names are lowercased, so Row, row and ROW are treated alike.
                    when (parser.name.lowercase()) {
                        "row" -> {
                            currentRow = mutableListOf()
                            currentCellIndex = 0
                        }
                        "cell" -> {
                            // ss:Index is 1-based; the first lookup matches when the parser
                            // reports the attribute name with its prefix, the second when it
                            // resolves the name by namespace URI.
                            val explicitIndex = parser.getAttributeValue(null, "ss:Index")?.toIntOrNull()
                                ?: parser.getAttributeValue("urn:schemas-microsoft-com:office:spreadsheet", "Index")?.toIntOrNull()
                            // Padding fills skipped positions with empty strings. Example: after
                            // one cell currentCellIndex is 1; Index 4 pads the row to size 3 and
                            // sets currentCellIndex to 3, so this value becomes the fourth entry.
                            explicitIndex?.let { idx ->
                                if (idx > currentCellIndex + 1) {
                                    // Pad empty cells
                                    currentRow?.let { row ->
                                        while (row.size < idx - 1) {
                                            row.add("")
                                        }
                                        currentCellIndex = idx - 1
                                    }
                                }
                            }
                        }
                        "data" -> {
                            // A fresh builder for each Data element keeps the previous cell's text
                            // out of this one.
                            isInsideData = true
                            textContent = StringBuilder()
                        }
                    }
                }
                // Text is collected only inside Data, so whitespace between tags adds nothing, and
                // a value split across several TEXT events is joined.
                XmlPullParser.TEXT -> {
                    if (isInsideData) {
                        textContent.append(parser.text ?: "")
                    }
                }
                XmlPullParser.END_TAG -> {
                    when (parser.name.lowercase()) {
                        "row" -> {
                            // A row is kept only if its start tag was seen; resetting currentRow
                            // means Data outside any Row adds nothing.
                            currentRow?.let { rows.add(it) }
                            currentRow = null
                        }
                        "data" -> {
                            isInsideData = false
                            // Entries are added only when a Data element closes, so a Cell without
                            // Data contributes no entry.
                            currentRow?.add(textContent.toString().trim())
                            currentCellIndex++
                        }
                    }
                }
            }
            eventType = parser.next()
        }
        return rows
    }

    private fun parseCsvRows(csv: String): List<List<String>> {
        val rows = mutableListOf<List<String>>()
        val lines = csv.lines()
        // Each non-blank line becomes one row and quote state resets at every line. Example:
        // "a,b",7 yields the fields a,b and 7.
        for (line in lines) {
            if (line.isBlank()) continue
            val row = mutableListOf<String>()
            var currentField = StringBuilder()
            var inQuotes = false
            var i = 0
            while (i < line.length) {
                val c = line[i]
                if (c == '"') {
                    // Inside quotes a doubled quote emits one literal quote and skips the second;
                    // any other quote only toggles quoting and is not kept.
                    if (inQuotes && i + 1 < line.length && line[i + 1] == '"') {
                        // Escaped quote
                        currentField.append('"')
                        i++
                    } else {
                        // Toggle quotes mode
                        inQuotes = !inQuotes
                    }
                } else if (c == ',' && !inQuotes) {
                    // Only a comma outside quotes ends a field; fields are trimmed, so spaces
                    // around unquoted values are dropped.
                    row.add(currentField.toString().trim())
                    currentField = StringBuilder()
                } else {
                    currentField.append(c)
                }
                i++
            }
            // The last field is added after the loop, so a trailing comma yields a final empty
            // field.
            row.add(currentField.toString().trim())
            rows.add(row)
        }
        return rows
    }

    private fun csvEsc(s: String): String {
        // Every field is quoted and inner quotes are doubled, which parseCsvRows reverses when
        // reading the file back.
        return "\"" + s.replace("\"", "\"\"") + "\""
    }

    private fun xmlEsc(s: String): String {
        // The ampersand is replaced first; replacing it later would turn the & of &lt; into
        // &amp;lt;.
        return s.replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&apos;")
    }

    private fun formatNum(value: Double): String {
        return if (value % 1.0 == 0.0) {
            value.toInt().toString()
        } else {
            String.format(Locale.US, "%.2f", value)
        }
    }

    /**
     * Builds a file name from class, subject, term and the current date.
     */
    fun suggestedFileName(className: String, subject: String, term: String, extension: String): String {
        // Each run of characters outside A-Z, a-z and 0-9 becomes one underscore, e.g. JHS 2/B
        // gives JHS_2_B; the placeholder is used only when the result is blank.
        val safeClass = className.replace(Regex("[^A-Za-z0-9]+"), "_").ifBlank { "Class" }
        val safeSub = subject.replace(Regex("[^A-Za-z0-9]+"), "_").ifBlank { "Subject" }
        val safeTerm = term.replace(Regex("[^A-Za-z0-9]+"), "_").ifBlank { "Term" }
        // The date comes from the device clock in its default time zone, as year, month and day
        // digits with no separators.
        val dateStr = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        return "${safeClass}_${safeSub}_${safeTerm}_$dateStr.$extension"
    }
}
