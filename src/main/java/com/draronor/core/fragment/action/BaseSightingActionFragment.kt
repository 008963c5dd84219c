/*
 * Shows and edits one sighting record (date, time, weather, sun and moon times, and a story)
 * through a form bound to the model held in pData. onCreate reads the unit preference into
 * pbImperial. onCreateView inflates layoutID and keeps the root view. onViewCreated then calls
 * setupUI, which attaches the spinner adapters, sets click handlers and fills the form from pData.
 * Reading data runs validate, which copies the form back into pData in imperial units. Picking a
 * new date recomputes sun and moon values, and picking a date or the sighting time reloads the
 * latest stored weather reading for the hunt area.
 */
package com.draronor.core.fragment.action

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker

import com.draronor.core.R
import com.draronor.core.adapter.spinner.MoonPhaseAdapter
import com.draronor.core.adapter.spinner.WeatherConditionAdapter
import com.draronor.core.adapter.spinner.WindDirectionAdapter
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.orm.HuntAreaORM
import com.draronor.core.data.orm.accuweather.CurrentWeatherORM
import com.draronor.core.data.orm.accuweather.HistoricalORM
import com.draronor.core.data.util.HSMoonPhase
import com.draronor.core.data.util.Installation
import com.draronor.core.data.util.SunMoonCalculator
import com.draronor.core.data.util.UnitType
import com.draronor.core.data.util.WindUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Open so subclasses can swap the layout and the binding in validate. pData is lateinit and is
 * read by setupUI, so a model must be assigned through data before the view is created, or the
 * property access throws.
 */
open class BaseSightingActionFragment : HSActionFragment() {
    /**
     * View outlet.
     */
    private lateinit var mRootView: View

    /**
     * Data model
     */
    protected lateinit var pData : SightingModel

    /**
     * Primitive types
     */
    protected var pbImperial = true

    /**
     * Adapters
     */
    private var mAdapterWeatherCondition: WeatherConditionAdapter? = null
    /**
     * Created in setupUI and null until then; the load methods use them to turn stored strings
     * into spinner positions.
     */
    private var mAdapterWindDirection: WindDirectionAdapter? = null
    private var mAdapterMoonPhase: MoonPhaseAdapter? = null

    /**
     * Object model
     */
    var data: SightingModel?
        get() = if (validate()) {
            // The getter first runs validate, so the returned model holds the current form
            // contents. It also touches mRootView, so it cannot be used before onCreateView. The
            // base validate always returns true, so null comes only from an override that returns
            // false.
            pData
        } else {
            null
        }

        set(data) {
            // Assigning null is ignored and keeps the previous model. Assigning a model does not
            // refresh views that are already filled.
            if (data != null) {
                pData = data
            }
        }

    //region fragment lifecycle

    /**
     * Called to do initial creation of a fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! requires the fragment to be attached. A missing preference falls back to
        // imperial.
        val appPrefs = PreferenceManager.getDefaultSharedPreferences(
            activity!!.application as Context)
        val units = appPrefs.getString(Installation.USER_PREF_UNITS,
            UnitType.KEY_IMPERIAL)

        // Any stored value other than the imperial key selects metric display.
        pbImperial = units == UnitType.KEY_IMPERIAL
    }

    /**
     * Called to have the fragment instantiate its user interface view
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container. The root is kept because every later lookup
        // goes through mRootView.
        return inflater.inflate(
            layoutID, container, false).also {
            mRootView = it
        }
    }

    /**
     * Called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle) has returned, but before
     * any saved state has been restored in to the view.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    //endregion

    //region ui management

    /**
     * Layout ID.  Override to supply your own layout.
     */
    protected open val layoutID: Int
        get() {
            return R.layout.fragment_action_sighting
        }

    /**
     * Adapters must be attached before loadWeatherUI and loadSunMoonUI run, because both select
     * spinner positions through them.
     */
    private fun setupUI() {
        //- Create the adapters
        mAdapterWeatherCondition = WeatherConditionAdapter(activity!!.layoutInflater)
        mAdapterWindDirection = WindDirectionAdapter(activity!!.layoutInflater)
        mAdapterMoonPhase = MoonPhaseAdapter(activity!!.layoutInflater)

        //- Attach the adapters
        var spinner = mRootView.findViewById<Spinner>(R.id.input_weather_condition)
        spinner.adapter = mAdapterWeatherCondition
        spinner = mRootView.findViewById(R.id.input_wind_direction)
        spinner.adapter = mAdapterWindDirection
        spinner = mRootView.findViewById(R.id.input_moon_phase)
        spinner.adapter = mAdapterMoonPhase

        //- Populate the date, main actions
        mRootView.findViewById<View>(R.id.frame_input_date).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The date frame opens the date picker. The sighting-time frame and the four
                    // sun/moon frames all share the time picker, which reloads weather only for
                    // the sighting-time button.
                    DIALOG_pick_date(view)
                }
            })
        mRootView.findViewById<View>(R.id.frame_input_time).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    DIALOG_pick_time(view)
                }
            })
        mRootView.findViewById<View>(R.id.frame_sunrise).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    DIALOG_pick_time(view)
                }
            })
        mRootView.findViewById<View>(R.id.frame_sunset).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    DIALOG_pick_time(view)
                }
            })
        mRootView.findViewById<View>(R.id.frame_moonrise).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    DIALOG_pick_time(view)
                }
            })
        mRootView.findViewById<View>(R.id.frame_moonset).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    DIALOG_pick_time(view)
                }
            })

        //region setup the ui expectations

        //- Conversions
        if (!pbImperial) {
            // Only the unit labels change here. Values in pData stay imperial, and conversion
            // happens while loading and in validate.
            var item = mRootView.findViewById<TextView>(R.id.unit_temperature)
            item.setText(R.string.unit_type_celcius)
            item = mRootView.findViewById(R.id.unit_pressure)
            item.setText(R.string.unit_type_millibar)
            item = mRootView.findViewById(R.id.unit_visibility)
            item.setText(R.string.unit_type_kilometer)
            item = mRootView.findViewById(R.id.unit_wind_speed)
            item.setText(R.string.unit_type_kilometer_per_hour)
            item = mRootView.findViewById(R.id.unit_wind_gust)
            item.setText(R.string.unit_type_kilometer_per_hour)
        }

        //region set the base data

        //- data
        var button = mRootView.findViewById<Button>(R.id.frame_input_date)
        // Shown as stored. The helpers later parse day and time with the patterns MM/dd/yyyy and
        // hh:mm a, so other formats stop sun/moon and weather reloads.
        button.text = pData.day
        button = mRootView.findViewById(R.id.frame_input_time)
        button.text = pData.time

        //- Weather ui
        loadWeatherUI(pData)

        //- Sun/Moon ui
        loadSunMoonUI(pData)

        //- story
        var text = mRootView.findViewById<TextView>(R.id.input_story)
        text.text = pData.comment

        //endregion

        //endregion
    }

    /**
     * UI Weather data load
     */
    private fun loadWeatherUI(data: SightingModel?) {
        // Null means no weather reading was found. For a model whose primaryKey is 0, the weather
        // fields are blanked and the method returns. For a saved model, control falls through and
        // the values already in pData are shown again.
        var _data = data
        if (_data == null) {
            if (pData.primaryKey == 0L) {
                var et = mRootView.findViewById<TextView>(R.id.input_temperature)
                et.text = ""
                et = mRootView.findViewById(R.id.input_weather_pressure)
                et.text = ""
                var sp = mRootView.findViewById<Spinner>(R.id.input_weather_condition)
                sp.setSelection(0)
                et = mRootView.findViewById(R.id.input_weather_visibility)
                et.text = ""
                et = mRootView.findViewById(R.id.input_wind_speed)
                et.text = ""
                et = mRootView.findViewById(R.id.input_wind_speed_gust)
                et.text = ""
                sp = mRootView.findViewById(R.id.input_wind_direction)
                sp.setSelection(0)
                return
            }
        }
        if (_data == null) {
            _data = pData
        }
        var et: TextView
        var sp: Spinner
        et = mRootView.findViewById(R.id.input_temperature)
        // The model holds Fahrenheit; metric display converts to Celsius. The !! throws when the
        // temperature is null in metric mode. Output has one decimal, so 72.04 shows as "72.0".
        var units= if (pbImperial) {
            _data.temperature
        } else {
            UnitType(_data.temperature!!, UnitType.FAHRENHEIT).tryConversionTo(UnitType.CELSIUS)
        }
        et.text = String.format(Locale.US, "%.1f", units)
        et = mRootView.findViewById(R.id.input_weather_pressure)
        units = if (pbImperial) {
            _data.pressure
        } else {
            UnitType(_data.pressure!!, UnitType.INCHES_OF_MERCURY).tryConversionTo(UnitType.MILLIBARS)
        }
        et.text = String.format(Locale.US, "%.1f", units)
        sp = mRootView.findViewById(R.id.input_weather_condition)
        if (mAdapterWeatherCondition != null) {
            // A missing condition text selects the "Clear" entry. Without an adapter, the first
            // entry is selected.
            sp.setSelection(mAdapterWeatherCondition!!.getPositionOf(_data.weatherText ?: "Clear"))
        } else {
            sp.setSelection(0)
        }
        et = mRootView.findViewById(R.id.input_weather_visibility)
        units = if (pbImperial) {
            _data.visibility
        } else {
            UnitType(_data.visibility!!, UnitType.MILES).tryConversionTo(UnitType.KILOMETER)
        }
        et.text = String.format(Locale.US, "%.1f", units)
        et = mRootView.findViewById(R.id.input_wind_speed)
        units = if (pbImperial) {
            _data.windSpeed
        } else {
            UnitType(_data.windSpeed!!, UnitType.MILES_PER_HOUR).tryConversionTo(UnitType.KILOMETERS_PER_HOUR)
        }
        et.text = String.format(Locale.US, "%.1f", units)
        et = mRootView.findViewById(R.id.input_wind_speed_gust)
        units = if (pbImperial) {
            _data.windGust
        } else {
            UnitType(_data.windGust!!, UnitType.MILES_PER_HOUR).tryConversionTo(UnitType.KILOMETERS_PER_HOUR)
        }
        et.text = String.format(Locale.US, "%.1f", units)
        // When no direction is stored, the wind direction spinner keeps its current selection. The
        // adapter !! relies on setupUI having run.
        if (_data.windDirection != null) {
            sp = mRootView.findViewById(R.id.input_wind_direction)
            sp.setSelection(mAdapterWindDirection!!.getPositionOf(_data.windDirection!!))
        }
    }

    /**
     * UI Sun/Moon data load
     */
    private fun loadSunMoonUI(data: SightingModel?) {
        // Null clears the moon and sun fields. setupUI always passes pData, so this branch is
        // reached only from other callers.
        if (data == null) {
            var sp = mRootView.findViewById<Spinner>(R.id.input_moon_phase)
            sp.setSelection(0)
            var et = mRootView.findViewById<TextView>(R.id.input_moon_illumination)
            et.text = ""
            var bt = mRootView.findViewById<Button>(R.id.frame_sunrise)
            bt.text = ""
            bt = mRootView.findViewById(R.id.frame_sunset)
            bt.text = ""
            bt = mRootView.findViewById(R.id.frame_moonrise)
            bt.text = ""
            bt = mRootView.findViewById(R.id.frame_moonset)
            bt.text = ""
        } else {
            var sp = mRootView.findViewById<Spinner>(R.id.input_moon_phase)
            // A missing phase selects "Full Moon", and a missing adapter selects the first entry.
            sp.setSelection(mAdapterMoonPhase?.getPositionOf(data.moonPhase ?: "Full Moon") ?: 0)
            val et = mRootView.findViewById<TextView>(R.id.input_moon_illumination)
            // Illumination is truncated to whole digits, so 47.9 shows as "47".
            et.text = data.illumination.toInt().toString()
            var bt = mRootView.findViewById<Button>(R.id.frame_sunrise)
            bt.text = data.sunRise
            bt = mRootView.findViewById(R.id.frame_sunset)
            bt.text = data.sunSet
            bt = mRootView.findViewById(R.id.frame_moonrise)
            bt.text = data.moonRise
            bt = mRootView.findViewById(R.id.frame_moonset)
            bt.text = data.moonSet
        }
    }
    //endregion

    //region form

    /**
     * User input data binder
     */
    protected open fun validate(): Boolean {
        try {
            var bt = mRootView.findViewById<Button>(R.id.frame_sunrise)
            pData.sunRise = bt.text.toString()
            bt = mRootView.findViewById(R.id.frame_sunset)
            pData.sunSet = bt.text.toString()
            bt = mRootView.findViewById(R.id.frame_moonrise)
            pData.moonRise = bt.text.toString()
            bt = mRootView.findViewById(R.id.frame_moonset)
            pData.moonSet = bt.text.toString()
            var sp = mRootView.findViewById<Spinner>(R.id.input_weather_condition)
            pData.weatherText = sp.selectedItem as String
            sp = mRootView.findViewById(R.id.input_wind_direction)
            // The same wind direction spinner is read twice: once as compass text, and once
            // converted to degrees through WindUtil.
            pData.windDirectionCompass = sp.selectedItem as String
            sp = mRootView.findViewById(R.id.input_wind_direction)
            pData.windDirection = WindUtil.compassToDegree(sp.selectedItem as String)
            sp = mRootView.findViewById(R.id.input_moon_phase)
            pData.moonPhase = sp.selectedItem as String
            var et = mRootView.findViewById<TextView>(R.id.input_moon_illumination)
            pData.illumination = et.text.toString().toDouble()
            var units: UnitType
            try {
                et = mRootView.findViewById(R.id.input_temperature)
                // The typed number is tagged with the displayed unit, then converted to Fahrenheit
                // for storage. Each weather field has its own try, so one bad entry keeps only
                // that field's previous value.
                units = UnitType(et.text.toString().toDouble(), if (pbImperial) UnitType.FAHRENHEIT else UnitType.CELSIUS)
                pData.temperature = units.tryConversionTo(UnitType.FAHRENHEIT)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                et = mRootView.findViewById(R.id.input_weather_pressure)
                units = UnitType(et.text.toString().toDouble(), if (pbImperial) UnitType.INCHES_OF_MERCURY else UnitType.MILLIBARS)
                pData.pressure = units.tryConversionTo(UnitType.INCHES_OF_MERCURY)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                et = mRootView.findViewById(R.id.input_weather_visibility)
                units = UnitType(et.text.toString().toDouble(), if (pbImperial) UnitType.MILES else UnitType.KILOMETER)
                pData.visibility = units.tryConversionTo(UnitType.MILES)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                et = mRootView.findViewById(R.id.input_wind_speed)
                units = UnitType(et.text.toString().toDouble(), if (pbImperial) UnitType.MILES_PER_HOUR else UnitType.KILOMETERS_PER_HOUR)
                pData.windSpeed = units.tryConversionTo(UnitType.MILES_PER_HOUR)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                et = mRootView.findViewById(R.id.input_wind_speed_gust)
                units = UnitType(et.text.toString().toDouble(), if (pbImperial) UnitType.MILES_PER_HOUR else UnitType.KILOMETERS_PER_HOUR)
                pData.windGust = units.tryConversionTo(UnitType.MILES_PER_HOUR)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {

        }

        //- Data
        var button = mRootView.findViewById<Button>(R.id.frame_input_date)
        pData.day = button.text.toString()
        button = mRootView.findViewById(R.id.frame_input_time)
        pData.time = button.text.toString()

        //- Story
        var text = mRootView.findViewById<TextView>(R.id.input_story)
        pData.comment = text.text.toString()
        // Stamped on every call, including each read of the data property.
        pData.timeUpdated = Calendar.getInstance().timeInMillis
        // The base implementation always returns true.
        return true
    }
    //endregion

    //region date dialog

    /**
     * Date selector
     *
     * @param buttonView
     */
    protected fun DIALOG_pick_date(buttonView: View) {
        val cal = Calendar.getInstance()
        // The tag holds epoch milliseconds from an earlier pick. When it is missing or not
        // positive, the dialog opens on today. A tag of another type makes this cast throw.
        val cmd = buttonView.tag as Long?
        if (cmd != null && cmd!! > 0) {
            cal.timeInMillis = cmd
        }

        val contextThemeWrapper = activity!! as Context
        val callback: DatePickerDialog.OnDateSetListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
                // Only year, month and day are replaced. The time of day stays as it was in cal.
                cal.set(year, month, day)
                val fmt = SimpleDateFormat("MM/dd/yyyy", Locale.US)
                val time = cal.timeInMillis
                val formatted = fmt.format(time)
                (buttonView as Button).text = formatted
                // The tag holds the full epoch milliseconds, so reopening the picker starts on
                // this date.
                buttonView.setTag(time)
                pData.day = formatted

                //- update sun/moon details
                pData = loadNewSunMoonData(pData)
                loadSunMoonUI(pData)
                loadNewWeatherData()
            }
        }

        val tdd = DatePickerDialog(contextThemeWrapper,
            callback,
            cal[Calendar.YEAR],
            cal[Calendar.MONTH],
            cal[Calendar.DAY_OF_MONTH])
        tdd.show()
    }
    //endregion

    //region time dialog
    /**
     * Time selector
     *
     * @param buttonView
     */
    protected fun DIALOG_pick_time(buttonView: View) {
        //- Local reference
        val currTime = Calendar.getInstance()
        // For time buttons, the tag holds milliseconds since midnight. Today's midnight plus that
        // offset sets the starting hour and minute. For example, 27,000,000 equals 7×3,600,000 +
        // 30×60,000, which opens at 07:30.
        val cmd = buttonView.tag as Long?
        if (cmd != null && cmd!! > 0) {
            //- old time
            currTime[Calendar.HOUR_OF_DAY] = 0
            currTime[Calendar.MINUTE] = 0
            currTime[Calendar.SECOND] = 0
            currTime[Calendar.MILLISECOND] = 0
            currTime.timeInMillis = currTime.timeInMillis + cmd!!
        }

        //- Callback
        val callback: TimePickerDialog.OnTimeSetListener = object : TimePickerDialog.OnTimeSetListener {
            // Only hour and minute come from the picker; temp's date is today and serves just for
            // formatting.
            override fun onTimeSet(din: TimePicker?,
                                   hour: Int,
                                   minute: Int) {
                //- New time
                val temp = Calendar.getInstance()
                temp[Calendar.HOUR_OF_DAY] = hour
                temp[Calendar.MINUTE] = minute
                temp[Calendar.SECOND] = 0
                temp[Calendar.MILLISECOND] = 0

                //- Convert to human
                val fmt = SimpleDateFormat("hh:mm a", Locale.US)
                val formatted = fmt.format(temp.timeInMillis)
                (buttonView as Button).text = formatted
                //- milliseconds since midnight
                buttonView.tag = (hour * 3600000 + minute * 60000).toLong()
                // Only the sighting-time button updates pData.time and reloads weather, and this
                // does not recompute sun or moon values. The sun/moon buttons change only their
                // text, which validate later copies into pData.
                if (buttonView.id == R.id.frame_input_time) {
                    pData.time = formatted
                    loadNewWeatherData()
                }
            }
        }

        //- Create timer dialog
        val time = TimePickerDialog(
            activity as Context?,
            callback,
            currTime[Calendar.HOUR_OF_DAY],
            currTime[Calendar.MINUTE], false)
        // false asks for a 12-hour picker, matching the hh:mm a text.
        time.show()
    }
    //endregion

    //region helpers

    /**
     * Using the HUNT Area, we are going to find the base forecast weather data for the given area
     * by looking for weather data around the new time
     */
    private fun loadNewWeatherData() {
        // First step: find the hunt area row whose location column equals pData.locationKey.
        // Errors are swallowed and leave area null. The finally block closes the connection either
        // way.
        var connection: SQLiteDatabase? = null
        var area: HuntAreaModel? = null
        try {
            val db = DraroNorDB(context!!)
            connection = db.readableDatabase
            val orm = HuntAreaORM(connection!!)
            val where = HuntAreaORM.COL_LOCATIONID_ID + " = " + pData.locationKey
            area = orm.findWhere(where)
        } catch (e: Exception) {
            //- skip this
        } finally {
            if (connection != null && connection.isOpen) {
                connection.close()
            }
        }

        //- Do we have a valid area?
        var nEpoch: Long
        // Without an area, the weather fields are left as they are.
        if (area != null) {
            //- current time
            val day = pData.day
            val time = pData.time
            val fullDate = String.format(Locale.US, "%s %s", day, time)
            nEpoch = 0
            //- Determine date
            try {
                // Day and time are joined with a space and parsed in the same patterns the pickers
                // write. A parse failure leaves nEpoch at 0 and skips the lookup.
                val date = SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US)
                val otherTime = date.parse(fullDate)
                nEpoch = otherTime.time
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (nEpoch > 0) {
                val connectionNew = DraroNorDB(context!!).readableDatabase
                val ormCW = HistoricalORM(connectionNew)
                // Selects readings for the area's location that are strictly earlier than the
                // sighting, newest first. Dividing by 1000 turns milliseconds into seconds, so
                // 1,700,000,000,123 becomes 1,700,000,000.
                val where = String.format("%s = %s AND %s < %s ORDER BY %s DESC",
                    CurrentWeatherORM.COL_LOCATION_KEY,
                    area.locationidId,
                    CurrentWeatherORM.COL_EPOCH_TIME,
                    nEpoch / 1000,
                    CurrentWeatherORM.COL_EPOCH_TIME)
                val oData = ormCW.findWhere(where)
                if (oData != null) {
                    //- Build the sighting model
                    val sighting = SightingModel()
                    sighting.temperature = oData.AWTemperature.tryConversionTo(UnitType.FAHRENHEIT)
                    sighting.pressure = oData.AWPressure.tryConversionTo(UnitType.INCHES_OF_MERCURY)
                    sighting.weatherIcon = oData.WeatherIcon
                    sighting.weatherText = oData.WeatherText
                    sighting.visibility = oData.AWVisibility.tryConversionTo(UnitType.MILES)
                    sighting.windSpeed = oData.WindSpeed.tryConversionTo(UnitType.MILES_PER_HOUR)
                    sighting.windGust = oData.WindGust.tryConversionTo(UnitType.MILES_PER_HOUR)
                    sighting.windDirection = oData.WindDirection.toDouble()

                    //- display
                    loadWeatherUI(sighting)
                } else {
                    //- null
                    loadWeatherUI(null)
                }
            }
        }
    }

    /**
     * Update the model with new Sun/Moon data based on the updated time or date
     */
    private fun loadNewSunMoonData(data: SightingModel): SightingModel {
        //- Sun/Moon
        val dateTime = data.day + " " + data.time
        // If day and time fail to parse, this stays 0 and the model is returned unchanged.
        var otherTimeMillis: Long = 0
        try {
            val fmt = SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US)
            otherTimeMillis = fmt.parse(dateTime).time
        } catch (e: java.lang.Exception) {
            //- do nothing
        }
        if (otherTimeMillis > 0) {
            val otherTime = Calendar.getInstance()
            otherTime.timeInMillis = otherTimeMillis

            //- Moon
            val moon = HSMoonPhase(otherTime)
            data.moonPhase = moon.getPhaseText(activity as Context)
            // Illumination becomes the rounded absolute value of the moon phase, so a phase of
            // -47.6 gives 48.0.
            data.illumination = Math.abs(Math.round(moon.phase)).toInt().toDouble()

            //- Sun
            var calculator: SunMoonCalculator
            try {
                //- degrees to radians
                val rad = 0.017453292519943295 //- PI / 180;
                calculator = SunMoonCalculator(otherTime,
                    data.lat * rad, data.lng * rad)
                calculator.calcSunAndMoon()

                //- connect the main data
                var dates = SunMoonCalculator.getDate(calculator.sunRise)
                data.sunRise = getTime(dates)
                dates = SunMoonCalculator.getDate(calculator.sunSet)
                data.sunSet = getTime(dates)
                dates = SunMoonCalculator.getDate(calculator.moonRise)
                data.moonRise = getTime(dates)
                dates = SunMoonCalculator.getDate(calculator.moonSet)
                data.moonSet = getTime(dates)
            } catch (e: Exception) {
            }
        }
        return data
    }

    /**
     * Output logic
     */
    private fun getTime(dates: IntArray): String {
        // The six array entries feed Calendar.set(year, month, day, hour, minute, second). Only
        // the hh:mm a text is returned, so the date parts affect the output only through the
        // calendar's time zone rules.
        val fmt = SimpleDateFormat("hh:mm a", Locale.US)
        val cal = Calendar.getInstance()
        cal[dates[0], dates[1], dates[2], dates[3], dates[4]] = dates[5]
        return fmt.format(cal.timeInMillis)
    }
    //endregion
}
