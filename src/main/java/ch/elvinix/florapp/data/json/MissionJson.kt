/*
 * Converts mission data between org.json values and the app's mission domain model. The central
 * path is mission(): it reads one mission object and hands nested arrays to geometry(),
 * overlays(), observations() and topicIds(). Localized text anywhere in the payload goes through
 * translatedString(). A single lngLat flag, taken from the mission's "coordinateSchema", is passed
 * down to every coordinates() call. geometryToJSON() and translatedStringToJSON() work in the
 * other direction, and every method is a stateless function on one singleton object.
 */
package ch.elvinix.florapp.data.json

import ch.elvinix.florapp.domain.SpeciesResolver
import ch.elvinix.florapp.domain.model.Abundance
import ch.elvinix.florapp.domain.model.AbundanceUnit
import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.CoordinateBounds
import ch.elvinix.florapp.domain.model.Grid
import ch.elvinix.florapp.domain.model.LanguageItem
import ch.elvinix.florapp.domain.model.ObservationRemoteId
import ch.elvinix.florapp.domain.model.Presence
import ch.elvinix.florapp.domain.model.ProjectId
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.domain.model.TranslatedItem
import ch.elvinix.florapp.domain.model.missions.GeometryObject
import ch.elvinix.florapp.domain.model.missions.GeometryPoint
import ch.elvinix.florapp.domain.model.missions.GeometryPolygon
import ch.elvinix.florapp.domain.model.missions.GeometryPolyline
import ch.elvinix.florapp.domain.model.missions.Mission
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.domain.model.missions.MissionMarkerColorSource
import ch.elvinix.florapp.domain.model.missions.MissionObservation
import ch.elvinix.florapp.domain.model.missions.MissionOverlay
import ch.elvinix.florapp.domain.model.missions.MissionProgress
import ch.elvinix.florapp.domain.model.missions.MissionReportFieldVisibility
import ch.elvinix.florapp.domain.model.missions.MissionReportFields
import ch.elvinix.florapp.domain.model.missions.MissionReportType
import ch.elvinix.florapp.domain.model.missions.MissionStatus
import ch.elvinix.florapp.domain.model.missions.MissionType
import ch.elvinix.florapp.domain.model.missions.MissionTypeName
import ch.elvinix.florapp.domain.model.missions.MissionTypeNameId
import ch.elvinix.florapp.domain.model.missions.StationId
import ch.elvinix.florapp.domain.model.missions.TopicId
import ch.elvinix.florapp.util.extension.parseISODateOrNull
import ch.elvinix.florapp.util.extension.trimToNull
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.MalformedURLException
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Holds no state, so its functions can be called in any order and from any thread, provided the
 * SpeciesResolver passed to mission() allows that.
 */
object MissionJson {

    // With the "lnglat" schema the array holds longitude first, latitude second
    @Throws(JSONException::class)
    fun coordinates(array: JSONArray, lngLat: Boolean): Coordinate {
        // The default schema is latitude first. For example, [46.5, 7.4] gives latitude 46.5 under
        // the default schema but latitude 7.4 under "lnglat".
        return if (lngLat) {
            Coordinate(array.getDouble(1), array.getDouble(0))
        } else {
            Coordinate(array.getDouble(0), array.getDouble(1))
        }
    }

    /**
     * Each element must have a "type" of "polyline", "polygon" or "point". The result keeps the
     * input order, and a point's "text" is optional.
     */
    @Throws(JSONException::class)
    fun geometry(array: JSONArray, lngLat: Boolean): ArrayList<GeometryObject> {
        val list = ArrayList<GeometryObject>(array.length())
        for (i in 0 until array.length()) {
            val json = array.getJSONObject(i)
            // A polyline uses the same nested coordinate array as a polygon, so polygon() parses
            // it and only its coordinate list is kept.
            when (val type = json.getString("type")) {
                "polyline" -> list.add(GeometryPolyline(polygon(json, lngLat).coordinates))
                "polygon" -> list.add(polygon(json, lngLat))
                "point" -> list.add(
                    GeometryPoint(
                        coordinates(
                            json.getJSONArray("coordinates"),
                            lngLat
                        ), json.getAnyOrNull("text")?.let { translatedString(it) })
                )

                else -> {
                    // One unknown type makes the whole array fail, so the caller gets no partial
                    // list.
                    throw JSONException("Cannot handle geometry object of type \"$type\"")
                }
            }
        }
        return list
    }

    /**
     * Writes the same lowercase type names that geometry() reads. Coordinates are always written
     * latitude first, so the output has to be read back with lngLat set to false. A GeometryObject
     * of any other class adds no entry.
     */
    @Throws(JSONException::class)
    fun geometryToJSON(list: List<GeometryObject>): JSONArray {
        val array = JSONArray()
        for (geometryObject in list) {
            if (geometryObject is GeometryPoint) {
                val entry = JSONObject()
                entry.put("type", "point")
                val coordinate = geometryObject.coordinate
                entry.put("coordinates", JSONArray().apply {
                    put(coordinate.latitude)
                    put(coordinate.longitude)
                })
                // A point without text passes null here, and the text is written as a per-language
                // object, not a plain string.
                entry.put("text", geometryObject.text?.let { translatedStringToJSON(it) })
                array.put(entry)
            } else if (geometryObject is GeometryPolygon) {
                val entry = JSONObject()
                entry.put("type", "polygon")
                val pointArray = JSONArray()
                for (coordinate in geometryObject.coordinates) {
                    pointArray.put(JSONArray().apply {
                        put(coordinate.latitude)
                        put(coordinate.longitude)
                    })
                }
                entry.put("coordinates", pointArray)
                array.put(entry)
            } else if (geometryObject is GeometryPolyline) {
                val entry = JSONObject()
                entry.put("type", "polyline")
                val pointArray = JSONArray()
                for (coordinate in geometryObject.coordinates) {
                    pointArray.put(JSONArray().apply {
                        put(coordinate.latitude)
                        put(coordinate.longitude)
                    })
                }
                entry.put("coordinates", pointArray)
                array.put(entry)
            }
        }
        return array
    }

    /**
     * Builds a Mission from one mission object and uses the resolver to turn numeric species ids
     * into Species. Required keys are "type", "id", "version" and "name". Missing optional keys
     * fall back to fixed defaults, for example status AVAILABLE, progress UNDEFINED, type NORMAL,
     * counting unit INDIVIDUALS and public false.
     */
    @Throws(JSONException::class, MalformedURLException::class, NoSuchAlgorithmException::class)
    fun mission(json: JSONObject, resolver: SpeciesResolver): Mission {
        // The whole construction runs only when "type" yields a translated item. If the value is
        // blank text, or is neither a string nor an object, the block is skipped and control
        // reaches the "Type missing" exception below.
        json.getAnyOrNull("type")?.let { translatedString(it) }?.let { type ->
            val reportObj = if (json.isNull("report")) null else json.getJSONObject("report")
            // Any schema value other than exactly "lnglat", including a missing one, means
            // latitude-first arrays for the perimeter, sampling area, overlays and observations.
            val lngLat = json.getStringOrNull("coordinateSchema") == "lnglat"
            val reportType = reportObj?.getStringOrNull("type")?.let { MissionReportType.fromCode(it) }
                ?: MissionReportType.MINIMAL
            val fields: MissionReportFields
            // These are the default visibilities for all 16 report fields: all visible for a
            // STATION report, all hidden for any other type, including the MINIMAL fallback. They
            // apply only when the report has no "fields" object.
            if (reportType == MissionReportType.STATION) {
                val v = MissionReportFieldVisibility.VISIBLE
                fields = MissionReportFields(v, v, v, v, v, v, v, v, v, v, v, v, v, v, v, v)
            } else {
                val h = MissionReportFieldVisibility.HIDDEN
                fields = MissionReportFields(h, h, h, h, h, h, h, h, h, h, h, h, h, h, h, h)
            }
            // The perimeter is parsed before the Mission is built because it also feeds the bounds
            // whose center becomes the mission location.
            val perimeter = json.getJSONArrayOrNull("perimeter")?.let { geometry(it, lngLat) }
                ?: emptyList()
            // The bounds of every perimeter object are merged into one box. The sampling area and
            // overlays do not affect the location.
            val boundsBuilder = CoordinateBounds.Builder()
            for (geometryObject in perimeter) {
                boundsBuilder.include(geometryObject.bounds)
            }
            // Parsing details for some arguments: species ids that the resolver returns null for
            // are dropped from speciesList. "protocol" fills protocolId only when it is an Int,
            // and protocol only when it is text; for example, 7 gives protocolId 7 and protocol
            // null. An explicit report "fields" object replaces the defaults chosen above.
            return Mission(
                id = MissionId(json.getInt("id")),
                version = json.getString("version"),
                type = json.getStringOrNull("missionType")?.let {
                    MissionType.fromId(
                        it
                    )
                } ?: MissionType.NORMAL,
                public = json.getBooleanOrNull("public") ?: false,
                name = json.getString("name"),
                area = json.getStringOrNull("area"),
                species = json.getIntOrNull("species")
                    ?.let { resolver.resolve(SpeciesId(it.toInt())) },
                station = json.getIntOrNull("station")?.let { StationId(it.toInt()) },
                project = json.getIntOrNull("project")?.let { ProjectId(it.toInt()) },
                status = json.getStringOrNull("status")?.let { MissionStatus.fromId(it) }
                    ?: MissionStatus.AVAILABLE,
                progress = json.getStringOrNull("progress")?.let { MissionProgress.fromId(it) }
                    ?: MissionProgress.UNDEFINED,
                dangerousOrInaccessible = json.getBooleanOrNull("dangerousOrInaccessible") ?: false,
                // Id derived from an MD5 hash of the translations sorted by language
                typeName = type.items.sortedBy { it.language }
                    .joinToString(separator = "") { lang -> "${lang.language}=${lang.item}|" }
                    .let {
                        // Because translatedString always fills de, fr, it and en, the hashed text
                        // has a fixed form. A plain type "Survey" gives
                        // "de=Survey|en=Survey|fr=Survey|it=Survey|", and the id is the
                        // 32-character lowercase hex of its MD5. Missions with identical
                        // translations therefore share one type-name id.
                        val bytes = MessageDigest.getInstance("MD5").digest(it.toByteArray())
                        bytes.joinToString("") { eachByte -> "%02x".format(eachByte) }
                    }.let { MissionTypeNameId(it) }
                    .let { MissionTypeName(it, type) },
                extra = json.getAnyOrNull("extra")?.let { translatedString(it) },
                protocolId = if (json.opt("protocol") is Int) json.getIntOrNull("protocol") else null,
                protocol = json.getAnyOrNull("protocol")?.let { translatedString(it) },
                information = json.getAnyOrNull("information")?.let { translatedString(it) },
                speciesList = json.getJSONArrayOrNull("speciesList")
                    ?.let { speciesArray -> ArrayList<Species>(speciesArray.length()).apply { for (i in 0 until speciesArray.length()) speciesArray.getInt(i).let { id -> resolver.resolve(SpeciesId(id)) }?.let { species -> add(species) } } }
                    ?: emptyList(),
                topicIds = json.getJSONArrayOrNull("topics")?.let { topicIds(it) }
                    ?: emptyList(),
                topics = emptyList(),
                history = json.getAnyOrNull("history")?.let { translatedString(it) },
                reportType = reportType,
                countingUnit = reportObj?.getIntOrNull("countingUnit")
                    ?.let { AbundanceUnit.fromId(it.toInt()) } ?: AbundanceUnit.INDIVIDUALS,
                desiredGridResolution = reportObj?.getIntOrNull("desiredGridResolution")
                    ?.let { Grid.fromSize(it.toInt()) },
                fields = if (reportObj != null && !reportObj.isNull("fields")) {
                    missionReportFields(reportObj.getJSONObject("fields"))
                } else {
                    fields
                },
                location = boundsBuilder.build().center,
                perimeter = perimeter,
                samplingArea = json.getJSONArrayOrNull("samplingArea")?.let { geometry(it, lngLat) }
                    ?: emptyList(),
                overlays = json.getJSONArrayOrNull("overlays")?.let { overlays(it, lngLat) }
                    ?: emptyList(),
                observations = json.getJSONArrayOrNull("observations")?.let { observations(it, lngLat) }
                    ?: emptyList(),
                markerColorSource = json.getStringOrNull("markerColorSource")
                    ?.let { MissionMarkerColorSource.fromId(it) }
                    ?: MissionMarkerColorSource.DEFAULT
            )
        }
        // This is reached only when the block above did not return.
        throw JSONException("Type missing")
    }

    /**
     * Reads one field's visibility by comparing the value with each entry's code. A missing key,
     * and also a code that matches no entry, both yield VISIBLE.
     */
    @Throws(JSONException::class)
    fun missionReportFieldVisibility(
        json: JSONObject,
        key: String
    ): MissionReportFieldVisibility {
        // firstOrNull keeps an unrecognized code from throwing, so it falls through to the VISIBLE
        // default.
        return json.getStringOrNull(key)?.let { code ->
            MissionReportFieldVisibility.entries.firstOrNull { it.code == code }
        } ?: MissionReportFieldVisibility.VISIBLE
    }

    /**
     * The argument order must match the MissionReportFields constructor, because all 16 values
     * share one type and a swap would not be caught at compile time. Because every missing key
     * means VISIBLE, an empty "fields" object shows all 16 fields, even for non-station reports.
     */
    @Throws(JSONException::class)
    fun missionReportFields(json: JSONObject): MissionReportFields {
        return MissionReportFields(
            missionReportFieldVisibility(json, "stationState"),
            missionReportFieldVisibility(json, "evolution"),
            missionReportFieldVisibility(json, "estimatedSize"),
            missionReportFieldVisibility(json, "preciseCount"),
            missionReportFieldVisibility(json, "surface"),
            missionReportFieldVisibility(json, "populationSizeComment"),
            missionReportFieldVisibility(json, "threat"),
            missionReportFieldVisibility(json, "threatDescription"),
            missionReportFieldVisibility(json, "threatLevel"),
            missionReportFieldVisibility(json, "photo"),
            missionReportFieldVisibility(json, "delimitation"),
            missionReportFieldVisibility(json, "grid"),
            missionReportFieldVisibility(json, "tracklog"),
            missionReportFieldVisibility(json, "partialVisit"),
            missionReportFieldVisibility(json, "abundanceEstimations"),
            missionReportFieldVisibility(json, "preciseCounts")
        )
    }

    /**
     * Reads previously reported observations. "id", "coordinates", "coordinatePrecision", "date",
     * "presence" and "certain" are required, and a bad element makes the whole array fail.
     */
    @Throws(JSONException::class, MalformedURLException::class)
    fun observations(array: JSONArray, lngLat: Boolean): ArrayList<MissionObservation> {
        val list = ArrayList<MissionObservation>(array.length())
        for (i in 0 until array.length()) {
            val entry = array.getJSONObject(i)
            // An unparsable date throws rather than being stored as null. Each picture string
            // becomes a URL and can throw MalformedURLException. The precision is narrowed from
            // double to float, and abundance stays null when absent.
            list.add(
                MissionObservation(
                    ObservationRemoteId(entry.getInt("id")),
                    coordinates(entry.getJSONArray("coordinates"), lngLat),
                    entry.getDouble("coordinatePrecision").toFloat(),
                    entry.getString("date").parseISODateOrNull()
                        ?: throw JSONException("Not a valid ISO date"),
                    entry.getStringOrNull("observer"),
                    entry.getIntOrNull("abundance")
                        ?.let { id -> Abundance.fromId(id.toInt()) },
                    Presence.fromId(entry.getInt("presence")),
                    entry.getBoolean("certain"),
                    entry.getAnyOrNull("text")?.let { text -> translatedString(text) },
                    entry.getJSONArrayOrNull("pictures")
                        ?.let { pictures -> List(pictures.length()) { URL(pictures.getString(it)) } }
                        ?: emptyList()
                )
            )
        }
        return list
    }

    /**
     * Reads image overlays, each placed by its south-west ("sw") and north-east ("ne") corners in
     * the mission's schema. A missing or unusable "legend" throws instead of producing an overlay
     * without text.
     */
    @Throws(JSONException::class)
    fun overlays(array: JSONArray, lngLat: Boolean): ArrayList<MissionOverlay> {
        val list = ArrayList<MissionOverlay>(array.length())
        for (i in 0 until array.length()) {
            val entry = array.getJSONObject(i)
            list.add(
                MissionOverlay(
                    entry.getString("image"),
                    entry.getInt("size"),
                    CoordinateBounds(
                        coordinates(entry.getJSONArray("sw"), lngLat),
                        coordinates(entry.getJSONArray("ne"), lngLat)
                    ),
                    entry.getAnyOrNull("legend")?.let { translatedString(it) }
                        ?: throw JSONException("Legend missing")
                )
            )
        }
        return list
    }

    /**
     * Expects "coordinates" as an array of two-number arrays. The points are kept in input order,
     * and no check is made that the ring is closed or has a minimum length.
     */
    @Throws(JSONException::class)
    fun polygon(json: JSONObject, lngLat: Boolean): GeometryPolygon {
        val array = json.getJSONArray("coordinates")
        val list = ArrayList<Coordinate>(array.length())
        for (i in 0 until array.length()) {
            list.add(coordinates(array.getJSONArray(i), lngLat))
        }
        return GeometryPolygon(list)
    }

    /**
     * Every element must be an integer, otherwise getInt throws.
     */
    @Throws(JSONException::class)
    fun topicIds(array: JSONArray): ArrayList<TopicId> {
        val list = ArrayList<TopicId>(array.length())
        for (i in 0 until array.length()) {
            list.add(TopicId(array.getInt(i)))
        }
        return list
    }

    /**
     * Accepts either one string, which is copied to all four languages, or an object keyed by
     * language. Any other value type, such as a number, yields null.
     */
    @Throws(JSONException::class)
    fun translatedString(value: Any): TranslatedItem<String>? {
        if (value is String) {
            // The value is trimmed first, and when trimToNull gives null, no item is created.
            return value.trimToNull()?.let {
                TranslatedItem(
                    *arrayOf(
                        LanguageItem("de", it),
                        LanguageItem("fr", it),
                        LanguageItem("it", it),
                        LanguageItem("en", it)
                    )
                )
            }
        } else if (value is JSONObject) {
            // Values from the object are used as they are, without trimming.
            val de = value.getStringOrNull("de")
            val fr = value.getStringOrNull("fr")
            val it = value.getStringOrNull("it")
            val en = value.getStringOrNull("en")
            // Each missing language borrows another, trying the others in the order shown, and as
            // a last resort gets an empty string. For example, {"de":"A","en":"B"} gives de A and
            // fr, it and en B. An empty object gives four empty strings, not null.
            return TranslatedItem(
                *arrayOf(
                    LanguageItem("de", de ?: en ?: fr ?: it ?: ""),
                    LanguageItem("fr", fr ?: en ?: it ?: de ?: ""),
                    LanguageItem("it", it ?: en ?: fr ?: de ?: ""),
                    LanguageItem("en", en ?: de ?: fr ?: it ?: "")
                )
            )
        }
        // This path is why callers such as mission() can treat a non-text "protocol" as having no
        // translated text.
        return null
    }

    /**
     * Writes one key per language item, which is the object form translatedString() reads back. If
     * the same language appears twice, the later entry replaces the earlier one.
     */
    @Throws(JSONException::class)
    fun translatedStringToJSON(item: TranslatedItem<String>): JSONObject {
        val json = JSONObject()
        for (langItem in item.items) {
            json.put(langItem.language, langItem.item)
        }
        return json
    }

}
