/*
 * Stores leads in one SQLite table created at schema version 1, and reads every row back as a
 * Lead.
 */
package com.syrivel.data.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.syrivel.data.local.model.Lead

class LeadsDatabase(context: Context) : SQLiteOpenHelper(context, "leads.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE leads (first_name TEXT, last_name TEXT, email TEXT, company TEXT)")
    }

    /**
     * Nothing is migrated, so a higher version leaves the table as it was first created.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Maps rows in column order until the cursor runs out; use closes the cursor even if mapping
     * throws.
     */
    fun getLeads(): List<Lead> =
        readableDatabase.rawQuery("SELECT first_name, last_name, email, company FROM leads", null).use { c ->
            generateSequence { if (c.moveToNext()) Lead(c.getString(0), c.getString(1), c.getString(2), c.getString(3)) else null }
                .toList()
        }
}
