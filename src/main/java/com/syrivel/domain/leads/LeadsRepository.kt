/*
 * Exports all stored leads to a CSV file in the app cache, then opens an email chooser with the
 * file attached and the leads' addresses as recipients. exportLeadsAndSendByEmail starts a
 * coroutine on the IO dispatcher. That coroutine creates the File, writes a header row and one row
 * per lead, then passes the written leads' emails and the file to sendMail. The file is shared
 * through a FileProvider URI whose authority is the package name plus ".fileprovider". Each
 * activity that matches the intent is granted read and write access before the chooser starts.
 */
package com.syrivel.domain.leads

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.core.content.FileProvider
import com.syrivel.android.R
import com.syrivel.data.local.LeadsDatabase
import com.syrivel.data.local.ResourceUtils
import com.syrivel.data.local.model.Lead
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object LeadsRepository : KoinComponent {

    /**
     * Fetched from Koin on every access instead of being stored in a field.
     */
    private val context: Context get() = get()

    /**
     * The name is fixed, so each export overwrites the previous file in the cache directory.
     */
    private const val FILE_NAME = "leads_export.csv"

    fun exportLeadsAndSendByEmail() {
        // The scope is not kept anywhere, so the job cannot be cancelled and nothing here catches
        // its exceptions.
        CoroutineScope(Dispatchers.IO).launch {
            exportLeadsAndSendByEmailTask()
        }
    }

    private suspend fun exportLeadsAndSendByEmailTask() {
        val file = createCachedFile()
        // The same lead list that was written is returned to supply the recipients. With no leads,
        // the file holds only the header row and the recipient list is empty.
        sendMail(writeLeads(file, get<LeadsDatabase>().getLeads()).map { it.email }, file)
    }

    private suspend fun createCachedFile() = withContext(Dispatchers.IO) { createCachedFileTask() }

    private fun createCachedFileTask() = File(context.cacheDir, FILE_NAME)

    private suspend fun writeLeads(file: File, leads: List<Lead>): List<Lead> =
        withContext(Dispatchers.IO) { writeLeadsTask(file, leads) }

    // Every field is quoted, with its quotes doubled, so commas and quotes stay inside their column
    private fun writeLeadsTask(file: File, leads: List<Lead>): List<Lead> {
        // For two leads, rows holds three lists, and each row ends with CRLF. A last name of "Jo"
        // with its quotes is written as """Jo""".
        val rows = listOf(listOf("first_name", "last_name", "email", "company")) +
            leads.map { listOf(it.firstName, it.lastName, it.email, it.company) }
        file.writeText(rows.joinToString("") { row ->
            row.joinToString(",", postfix = "\r\n") { "\"" + it.replace("\"", "\"\"") + "\"" }
        })
        return leads
    }

    private fun sendMail(emails: List<String>, file: File) {

        val chooserTitle =
            ResourceUtils.getLocalizedString("select_email_account")

        // getUriForFile throws if no FileProvider with this authority covers the cache file, which
        // would end the coroutine.
        val uri = FileProvider.getUriForFile(
            context,
            context.applicationContext.packageName + ".fileprovider", file
        )

        // A SENDTO intent with mailto: data matches only apps that handle email.
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emails.toTypedArray())
        // The localized subject is used as a format string, with the app name inserted into it.
        emailIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            String.format(
                ResourceUtils.getLocalizedString("email_export_leads_subject"),
                context.getString(R.string.app_name)
            )
        )
        emailIntent.putExtra(
            Intent.EXTRA_TEXT,
            ResourceUtils.getLocalizedString("email_export_leads_text")
        )
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri)

        val resInfoList: List<ResolveInfo> =
            context.packageManager.queryIntentActivities(
                emailIntent, PackageManager.MATCH_DEFAULT_ONLY
            )

        // Let every app able to handle the mail intent access the exported file
        for (resolveInfo in resInfoList) {
            context.grantUriPermission(
                resolveInfo.activityInfo.packageName,
                uri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }

        // If no activity resolves the intent, nothing is started and the user gets no feedback.
        emailIntent.resolveActivity(context.packageManager)?.let {
            // NEW_TASK is needed because the activity is started from a non-Activity context.
            context.startActivity(Intent.createChooser(emailIntent, chooserTitle).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK))
        }

    }
}
