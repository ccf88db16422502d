package com.mivira.util.countrycode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import unnamed.CountryInfo

/**
 * Country-code picker: lists the countries with their calling codes; a tap returns the country
 * as JSON in the extra "country" (read with [CountryInfo.parse]).
 */
class PickActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CountryInfo.init(this)
        val countries = CountryInfo.all()
        val listView = ListView(this)
        listView.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_list_item_1,
            countries.map { "${it.name}  +${it.code}" }
        )
        listView.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra("country", countries[position].toJson()))
            finish()
        }
        setContentView(listView)
    }

    override fun onDestroy() {
        super.onDestroy()
        CountryInfo.release()
    }
}
