/*
 * Lists the files kept in the app's private "note" folder, showing each file's name, last-modified
 * time and size, and lets a menu action delete them all. onCreate builds the toolbar and a
 * vertical RecyclerView whose NoteAdapter is given the files list, then fills that list from the
 * folder and asks the adapter to redraw. The clear action empties both the folder and the list,
 * then redraws again.
 */
package com.welterex.texteditorpro

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.ui.NoteActionHandler
import app.editor.ui.NoteViewModel
import app.editor.ui.ViewModelFactory
import notes.NoteAdapter
import notes.NoteItem
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

class NoteActivity : AppCompatActivity() {
    @JvmField
    val TAG = "NoteActivity"

    @JvmField
    var files = arrayListOf<NoteItem>()

    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: NoteAdapter
    lateinit var mLayoutManager: RecyclerView.LayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recycler_view)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = "Notes"
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mRecyclerView = findViewById(R.id.recyclerView)
        // Tells RecyclerView that its own size does not change with adapter content, so item
        // changes do not force a relayout of the whole view.
        mRecyclerView.setHasFixedSize(true)
        mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapter = NoteAdapter(files)
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.adapter = mAdapter
        mAdapter.actionListener = NoteActionHandler(this)
        val viewModelFactory = ViewModelFactory(application)
        val noteViewModel = ViewModelProvider(
            this, viewModelFactory
        )[NoteViewModel::class.java]
        val dir = applicationContext.filesDir
        val file = File(dir, "note")
        // listFiles gives null when the folder does not exist or is not a directory; the list then
        // stays empty and the adapter is not notified.
        val listFile = file.listFiles()
        if (listFile != null) {
            for (item in listFile) {
                val length = item.length().toDouble()
                var newSize = length / 1024
                newSize /= 1024
                val decimalFormat = DecimalFormat("0.00")
                var size: String = decimalFormat.format(length.div(1024))
                // Sizes above one megabyte are shown in MB and others in KB, both to two decimals.
                // For example, 2,621,440 bytes is 2560 KB and 2.5 MB, so it shows "2.50 MB".
                // Exactly 1,048,576 bytes gives 1.0, which is not above 1, so it shows "1024.00
                // KB".
                size = if (newSize > 1) {
                    "${decimalFormat.format(newSize)} MB"
                } else {
                    "$size KB"
                }
                files.add(
                    NoteItem(
                        item.name, SimpleDateFormat(
                            "MMM d yyyy HH:mm"
                        ).format(Date(item.lastModified())).toString(), size
                    )
                )
            }
            // Rows are added to the list directly, so one full redraw is requested after the loop.
            mAdapter.notifyDataSetChanged()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.clear_history) {
            try {
                val dir = File(applicationContext.filesDir, "note")
                if (dir.exists()) {
                    val files = dir.listFiles()!!
                    for (file in files) file.delete()
                }
            } catch (e: Exception) {
                Log.e(TAG, "clearAllFiles: ")
            }

            files.clear()
            mAdapter.notifyDataSetChanged()
        }
        // Every item, including the handled clear action, still goes on to the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.recent_file_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }
}
