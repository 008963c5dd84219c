/*
 * Holds a numeric value tagged with an integer unit code, round-trips it through a JSON object
 * keyed "Value" and "UnitType", and converts it to another unit code through a chain of branches
 * grouped by source unit. The companion object defines the unit codes that callers, the JSON form
 * and tryConversionTo all compare by plain Int equality. It also holds helpers that format a
 * latitude/longitude pair as hemisphere-lettered degrees, minutes and seconds using
 * android.location.Location. Conversion reads only the current value and unitType, and value is
 * mutable, so a later call sees whatever number was last assigned.
 */
package com.draronor.core.data.util

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import org.json.JSONObject

/**
 * unitType is fixed at construction while value can be overwritten in place; no code here checks
 * unitType against the companion codes, and an unknown code makes tryConversionTo return null for
 * every target.
 */
class UnitType(var value: Double, val unitType: Int) {

    /**
     * Reads the same two keys that toString writes; getDouble and getInt throw JSONException when
     * a key is absent or not numeric, so a malformed object fails here instead of producing a
     * default unit.
     */
    constructor(json: JSONObject) : this(json.getDouble("Value"), json.getInt("UnitType"))

    /**
     * Produces JSON text rather than a readable label, so the string can be parsed with JSONObject
     * and fed back to the secondary constructor; UnitType(21.5, CELSIUS) gives an object with
     * Value 21.5 and UnitType 17.
     */
    override fun toString(): String {
        val map = JSONObject()
        map.put("Value", value)
        map.put("UnitType", unitType)
        return map.toString()
    }

    /**
     * Returns value expressed in targetUnitType, or null when no branch covers the pair. Blocks
     * are checked in order by source unit: the same unit, FLOAT or TYPE_INTEGER returns value
     * unchanged (no rounding for TYPE_INTEGER), otherwise a listed target is computed with one
     * scale factor or offset. A target that a source block does not list falls through the later
     * blocks, which all test a different unitType, and reaches the final null. Example:
     * UnitType(100.0, CELSIUS) to FAHRENHEIT gives 9*100/5+32 = 212.0.
     */
    fun tryConversionTo(targetUnitType: Int): Double? {
        // Temperature Types
        if (unitType == CELSIUS && (targetUnitType == CELSIUS || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == CELSIUS) {
            if (targetUnitType == FAHRENHEIT) {
                return 9 * value / 5 + 32
            } else if (targetUnitType == KELVIN) {
                // Example: 25 °C becomes 25 + 273.15 = 298.15 K.
                return value + 273.15
            }
        }
        if (unitType == FAHRENHEIT && (targetUnitType == FAHRENHEIT || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == FAHRENHEIT) {
            if (targetUnitType == CELSIUS) {
                // Example: 212 °F gives (212-32)*5/9 = 100.0 °C.
                return (value - 32) * 5 / 9
            } else if (targetUnitType == KELVIN) {
                // Adding 459.67 shifts to the Rankine scale and dividing by 1.8 rescales to
                // kelvin: 32 °F gives 491.67/1.8 = 273.15.
                return (value + 459.67) / 1.8
            }
        }
        if (unitType == KELVIN && (targetUnitType == KELVIN || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == KELVIN) {
            if (targetUnitType == CELSIUS) {
                return value - 273.15
            } else if (targetUnitType == FAHRENHEIT) {
                // Inverse of the Fahrenheit-to-Kelvin branch: 273.15 K gives 1.8*273.15-459.67 =
                // 32.0 °F.
                return 1.8 * value - 459.67
            }
        }

        // Speed Types
        if (unitType == KILOMETERS_PER_HOUR && (targetUnitType == KILOMETERS_PER_HOUR || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == KILOMETERS_PER_HOUR) {
            if (targetUnitType == KNOTS) {
                // One knot is 1.852 km/h, so the value is divided: 18.52 km/h gives 10 knots.
                return value / 1.852
            } else if (targetUnitType == MILES_PER_HOUR) {
                return value * 0.621477
            } else if (targetUnitType == METERS_PER_SECOND) {
                // Example: 36 km/h gives 36*0.2778 = 10.0008 m/s.
                return value * 0.2778
            }
        }
        if (unitType == KNOTS && (targetUnitType == KNOTS || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == KNOTS) {
            if (targetUnitType == KILOMETERS_PER_HOUR) {
                // Example: 10 knots gives 18.52 km/h, the inverse of the division in the
                // kilometers-per-hour block.
                return value * 1.852
            } else if (targetUnitType == MILES_PER_HOUR) {
                return value * 1.15078
            } else if (targetUnitType == METERS_PER_SECOND) {
                return value * 0.514444
            }
        }
        if (unitType == MILES_PER_HOUR && (targetUnitType == MILES_PER_HOUR || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == MILES_PER_HOUR) {
            if (targetUnitType == KILOMETERS_PER_HOUR) {
                return value * 1.609071
            } else if (targetUnitType == KNOTS) {
                return value / 1.15078
            } else if (targetUnitType == METERS_PER_SECOND) {
                return value * 0.447
            }
        }
        if (unitType == METERS_PER_SECOND && (targetUnitType == METERS_PER_SECOND || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == METERS_PER_SECOND) {
            if (targetUnitType == KILOMETERS_PER_HOUR) {
                // Example: 10 m/s gives 36 km/h.
                return value * 3.6
            } else if (targetUnitType == KNOTS) {
                return value / 0.514444
            } else if (targetUnitType == MILES_PER_HOUR) {
                // Example: 10 m/s divided by 0.44704 gives about 22.37 mph.
                return value / 0.44704
            }
        }

        // Imperial Distance Types
        if (unitType == FEET && (targetUnitType == FEET || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == FEET) {
            if (targetUnitType == INCHES) {
                // Feet branches scale by a fixed factor per target; 2 ft gives 24 in, and 3 ft
                // gives 0.9144 m.
                return value * 12
            } else if (targetUnitType == MILES) {
                return value * 0.000189
            } else if (targetUnitType == MILLIMETER) {
                return value * 304.8
            } else if (targetUnitType == CENTIMETER) {
                return value * 30.48
            } else if (targetUnitType == METER) {
                return value * 0.3048
            } else if (targetUnitType == KILOMETER) {
                return value * 0.0003048
            } else if (targetUnitType == YARD) {
                // Example: 9 ft gives 3 yd.
                return value / 3
            }
        }
        if (unitType == INCHES && (targetUnitType == INCHES || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == INCHES) {
            if (targetUnitType == FEET) {
                return value / 12
            } else if (targetUnitType == MILES) {
                // 63360 is 5280 feet times 12 inches, so 63360 in gives 1 mile.
                return value / 63360
            } else if (targetUnitType == MILLIMETER) {
                return value * 25.4
            } else if (targetUnitType == CENTIMETER) {
                return value * 2.54
            } else if (targetUnitType == METER) {
                return value * 0.0254
            } else if (targetUnitType == KILOMETER) {
                return value * 0.0000254
            } else if (targetUnitType == YARD) {
                return value * 0.027778
            }
        }
        if (unitType == MILES && (targetUnitType == MILES || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == MILES) {
            if (targetUnitType == FEET) {
                // Mile branches use exact statute-mile factors: 1 mile gives 5280 ft, 1760 yd,
                // 1609.344 m.
                return value * 5280
            } else if (targetUnitType == INCHES) {
                return value * 63360
            } else if (targetUnitType == MILLIMETER) {
                return value * 1609344
            } else if (targetUnitType == CENTIMETER) {
                return value * 160934.4
            } else if (targetUnitType == METER) {
                return value * 1609.344
            } else if (targetUnitType == KILOMETER) {
                return value * 1.609344
            } else if (targetUnitType == YARD) {
                return value * 1760
            }
        }

        // Metric Distance Types
        if (unitType == MILLIMETER && (targetUnitType == MILLIMETER || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == MILLIMETER) {
            if (targetUnitType == FEET) {
                return value * 0.003281
            } else if (targetUnitType == INCHES) {
                return value * 0.039370
            } else if (targetUnitType == MILES) {
                // Dividing by one million turns millimeters into kilometers before the km-to-mile
                // factor applies, so 1,000,000 mm gives about 0.621371 miles.
                return (value * 0.62137119223733397 / 1000000)
            } else if (targetUnitType == CENTIMETER) {
                return value * 0.1
            } else if (targetUnitType == METER) {
                return value * 0.001
            } else if (targetUnitType == KILOMETER) {
                return value * 0.000001
            }
        }
        if (unitType == CENTIMETER && (targetUnitType == CENTIMETER || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == CENTIMETER) {
            if (targetUnitType == FEET) {
                return value * 0.032808
            } else if (targetUnitType == INCHES) {
                return value * 0.393701
            } else if (targetUnitType == MILES) {
                return value * 0.00000621371
            } else if (targetUnitType == MILLIMETER) {
                // Example: 2.5 cm gives 25.0 mm.
                return value * 10.0
            } else if (targetUnitType == METER) {
                return value * 0.01
            } else if (targetUnitType == KILOMETER) {
                return value * 0.00001
            }
        }
        if (unitType == METER && (targetUnitType == METER || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == METER) {
            if (targetUnitType == FEET) {
                return value * 3.28084
            } else if (targetUnitType == INCHES) {
                return value * 39.37008
            } else if (targetUnitType == MILES) {
                return value * 0.000621
            } else if (targetUnitType == MILLIMETER) {
                // Metric branches are powers of ten: 1.5 m gives 1500 mm, 150 cm, 0.0015 km.
                return value * 1000.0
            } else if (targetUnitType == CENTIMETER) {
                return value * 100.0
            } else if (targetUnitType == KILOMETER) {
                return value * 0.001
            } else if (targetUnitType == YARD) {
                return value * 1.093613
            }
        }
        if (unitType == KILOMETER && (targetUnitType == KILOMETER || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == KILOMETER) {
            if (targetUnitType == FEET) {
                return value * 3280.84
            } else if (targetUnitType == INCHES) {
                return value * 39370.08
            } else if (targetUnitType == MILES) {
                return value * 0.621371
            } else if (targetUnitType == MILLIMETER) {
                return value * 1000000
            } else if (targetUnitType == CENTIMETER) {
                return value * 100000
            } else if (targetUnitType == METER) {
                return value * 1000
            } else if (targetUnitType == YARD) {
                // Example: 1 km gives 1093.61329834 yd, the inverse of 0.9144 m per yard scaled by
                // 1000.
                return value * 1093.61329834
            }
        }

        // Yard Distance Types
        if (unitType == YARD && (targetUnitType == YARD || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == YARD) {
            if (targetUnitType == FEET) {
                // Yard branches follow 3 ft and 36 in per yard; 2 yd gives 6 ft and 1.8288 m.
                return value * 3
            } else if (targetUnitType == INCHES) {
                return value * 36
            } else if (targetUnitType == MILES) {
                return value * 0.000568
            } else if (targetUnitType == KILOMETER) {
                return value * 0.000914
            } else if (targetUnitType == MILLIMETER) {
                return value * 914.4
            } else if (targetUnitType == CENTIMETER) {
                return value * 91.44
            } else if (targetUnitType == METER) {
                return value * 0.9144
            }
        }

        // Pressure Types
        if (unitType == MILLIBARS && (targetUnitType == MILLIBARS || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == MILLIBARS && targetUnitType == INCHES_OF_MERCURY) {
            // Pressure converts only between millibars and inches of mercury: 1013.25 mb times
            // 0.02953 gives about 29.92 inHg.
            return value * 0.02953
        }

        if (unitType == INCHES_OF_MERCURY && (targetUnitType == INCHES_OF_MERCURY || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == INCHES_OF_MERCURY && targetUnitType == MILLIBARS) {
            // Example: 29.92 inHg times 33.8639 gives about 1013.2 mb.
            return value * 33.8639
        }

        // Area Types
        if (unitType == METER_SQUARE && (targetUnitType == METER_SQUARE || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == METER_SQUARE) {
            if (targetUnitType == ACRE) {
                // Example: 10000 m² gives 2.4711 acres, matching 1 hectare times 2.47105382.
                return value * 0.00024711
            } else if (targetUnitType == HECTARE) {
                return value * 0.0001
            }
        }

        if (unitType == ACRE && (targetUnitType == ACRE || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == ACRE) {
            if (targetUnitType == HECTARE) {
                // Example: 1 acre gives 0.40468564 ha or 4046.85642 m².
                return value * 0.40468564
            } else if (targetUnitType == METER_SQUARE) {
                return value * 4046.85642
            }
        }

        if (unitType == HECTARE && (targetUnitType == HECTARE || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == HECTARE) {
            if (targetUnitType == ACRE) {
                return value * 2.47105382
            } else if (targetUnitType == METER_SQUARE) {
                // One hectare is 100 m by 100 m, so 2 ha gives 20000 m².
                return value * 10000.0
            }
        }

        // Weight Types
        if (unitType == POUNDS && (targetUnitType == POUNDS || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == POUNDS && targetUnitType == KILOGRAMS) {
            // Example: 10 lb gives 4.536 kg.
            return value * 0.4536
        }

        if (unitType == KILOGRAMS && (targetUnitType == KILOGRAMS || targetUnitType == FLOAT || targetUnitType == TYPE_INTEGER)) {
            return value
        } else if (unitType == KILOGRAMS && targetUnitType == POUNDS) {
            // Example: 10 kg gives 22.04586 lb.
            return value * 2.204586
        }

        // Reached for source codes with no block, such as PERCENT, FLOAT, TYPE_INTEGER or
        // HECTO_PASCALS, and for pairs across categories such as CELSIUS to METER; callers must
        // handle null.
        return null
    }

    /**
     * Codes are plain Ints matched by equality in tryConversionTo and written under "UnitType" in
     * JSON, so renumbering one changes how previously stored values are read back.
     */
    companion object {

        /**
         * Category codes are var, so any caller can reassign them, and their numbers overlap the
         * unit codes below (TYPE_AREA and FEET are both 0); comparing a category against a unit
         * code will match by accident.
         */
        var TYPE_AREA = 0
        var TYPE_DISTANCE = 1
        var TYPE_PRESSURE = 2
        var TYPE_SPEED = 3
        var TYPE_TEMPERATURE = 4

        //Imperial
        val INCHES = 1
        val MILES = 2

        /**
         * FEET sits at 0 and YARD at 23, outside the otherwise sequential distance numbering, so
         * ranges over unit codes cannot assume distances are contiguous.
         */
        val FEET = 0
        val YARD = 23

        //Metric
        val MILLIMETER = 3
        val CENTIMETER = 4
        val METER = 5
        val KILOMETER = 6

        //Speed
        val KILOMETERS_PER_HOUR = 7
        val KNOTS = 8
        val MILES_PER_HOUR = 9
        val METERS_PER_SECOND = 10

        //Pressure
        val HECTO_PASCALS = 11
        val INCHES_OF_MERCURY = 12
        val KILO_PASCALS = 13
        val MILLIBARS = 14
        val MILLIMETERS_OF_MERCURY = 15
        val POUNDS_PER_SQUARE_INCH = 16

        //Temperature
        val CELSIUS = 17
        val FAHRENHEIT = 18
        val KELVIN = 19
        /**
         * PERCENT, FLOAT and TYPE_INTEGER are not temperatures; FLOAT and TYPE_INTEGER act as
         * targets that return the raw value for any convertible source unit.
         */
        val PERCENT = 20
        val FLOAT = 21
        val TYPE_INTEGER = 22

        //Area
        val ACRE = 24
        val HECTARE = 25
        val METER_SQUARE = 26

        /**
         * Measurement-system selectors that share numbers with FEET and INCHES, so they must be
         * compared only against other system values.
         */
        val METRIC = 0
        val IMPERIAL = 1

        /**
         * Weight codes start at 100, away from the 0 to 26 unit range.
         */
        val POUNDS = 100
        val KILOGRAMS = 101

        /**
         * String forms of the measurement systems, kept next to the METRIC and IMPERIAL Int codes.
         */
        val KEY_IMPERIAL = "imperial"
        val KEY_METRIC = "metric"

        /**
         * Formats latitude then longitude on two lines; (-12.5, 45.25) gives S 12°30'0" on the
         * first line and E 45°15'0" on the second. Location.convert throws
         * IllegalArgumentException for magnitudes above 180 or NaN.
         */
        @JvmStatic
        fun convertLatLngDegrees(latitude: Double, longitude: Double): String {
            val latLonString = StringBuilder()
            // The sign only chooses the hemisphere letter, with zero counted as N, and the
            // absolute value is formatted so no minus sign appears in the degrees.
            if (latitude < 0) {
                latLonString.append("S ")
            } else {
                latLonString.append("N ")
            }
            // FORMAT_SECONDS yields degrees, minutes and seconds joined by colons, so the split
            // always indexes three parts 0 to 2.
            val latDegree = Location.convert(Math.abs(latitude), Location.FORMAT_SECONDS)
            // dropLastWhile removes trailing empty strings, matching the behaviour of Java's
            // String.split.
            val latSplit = latDegree.split(":".toRegex()).dropLastWhile { it.isEmpty() }
            latLonString.append(latSplit[0])
            latLonString.append("°")
            latLonString.append(latSplit[1])
            latLonString.append("'")
            latLonString.append(latSplit[2])
            // The newline puts longitude on its own line; the final seconds mark below ends
            // without one.
            latLonString.append("\"\n")
            if (longitude < 0) {
                latLonString.append("W ")
            } else {
                latLonString.append("E ")
            }
            // Longitude uses the same formatting as latitude, with E for zero and positive values
            // and W for negative ones.
            val lonDegree = Location.convert(Math.abs(longitude), Location.FORMAT_SECONDS)
            val lonSplit = lonDegree.split(":".toRegex()).dropLastWhile { it.isEmpty() }
            latLonString.append(lonSplit[0])
            latLonString.append("°")
            latLonString.append(lonSplit[1])
            latLonString.append("'")
            latLonString.append(lonSplit[2])
            latLonString.append("\"")
            return latLonString.toString()
        }

        /**
         * Overload for Maps LatLng objects that delegates to the numeric version, so both produce
         * identical text.
         */
        @JvmStatic
        fun convertLatLngDegrees(position: LatLng): String {
            return convertLatLngDegrees(position.latitude, position.longitude)
        }
    }
}
