/*
 * Converts WGS84 latitude and longitude in degrees to the two LV95 plane values and back.
 * fromWGS84 turns degrees into radians, builds geocentric XYZ on wgs84, subtracts originDelta,
 * reads latitude and longitude on bessel1841, maps them to a sphere, then to an oblique frame
 * around b0 and lambda0, and finally scales and offsets them. toWGS84 runs the same chain in
 * reverse and solves the ellipsoid latitude with five rounds of iteration. All shared values sit
 * in the companion object, so calls need no instance and no particular order.
 */
package ch.elvinix.florapp.util.coordinates

import ch.elvinix.florapp.domain.model.Coordinate
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Utility methods to convert between WGS84 and CH1903+/LV95 coordinates.
 */
class LV95 {
    /**
     * The fields are var so that fromWGS84 can subtract originDelta from the converted point in
     * place.
     */
    data class XYZ(
        var x: Double,
        var y: Double,
        var z: Double,
    )

    /**
     * e and f are computed once, when the ellipsoid is built, so reassigning e2 later leaves e
     * unchanged.
     */
    class Ellipsoid(
        var a: Double,
        var e2: Double,
        inverseFlattening: Double,
    ) {
        val e = sqrt(e2)
        val f = 1 / inverseFlattening
    }

    companion object {
        val bessel1841 = Ellipsoid(6377397.155, 0.006674372230614, 299.152812850)
        val wgs84 = Ellipsoid(6378137.0, 0.006694379990197, 298.257223563)

        /**
         * A geocentric shift in the same units as the axis a. fromWGS84 subtracts it to move from
         * wgs84 to bessel1841, and toWGS84 adds it back.
         */
        val originDelta = XYZ(674.374, 15.056, 405.346)

        // latitude of the projection origin on the sphere, in radians
        const val b0 = 0.8186943585816749

        // longitude of the projection origin, in radians
        const val lambda0 = 0.12984522414316146
        /**
         * The square root of bessel1841's e2, about 0.0817, shared by both projection directions.
         */
        val E: Double = bessel1841.e

        /**
         * Expects radians. n = a / sqrt(1 − e2·sin²latitude), so latitude 0 and longitude 0 give x
         * = a, y = 0 and z = 0.
         */
        fun ellipsoidToGeocentricCartesian(latitude: Double, longitude: Double, ellipsoid: Ellipsoid): XYZ {
            val n = ellipsoid.a / sqrt(1 - ellipsoid.e2 * sin(latitude) * sin(latitude))
            return XYZ(
                n * cos(latitude) * cos(longitude),
                n * cos(latitude) * sin(longitude),
                n * (1 - ellipsoid.e2) * sin(latitude),
            )
        }

        fun geocentricCartesianToEllipsoid(xyz: XYZ, ellipsoid: Ellipsoid): Coordinate {
            val (x, y, z) = xyz

            val b = ellipsoid.a * (1 - ellipsoid.f)

            val longitude = atan(y / x)

            val circle = sqrt(y * y + x * x)
            // A first latitude estimate from the axis ratio. l and m refine it once into the
            // returned value a, with no further iteration.
            val latitude = atan((z * ellipsoid.a) / (circle * b))
            val l = z + (ellipsoid.e2 / (1 - ellipsoid.e2)) * b * sin(latitude).pow(3)
            val m = circle - ellipsoid.e2 * ellipsoid.a * cos(latitude).pow(3)
            val a = atan(l / m)

            return Coordinate(a, longitude)
        }

        /**
         * Takes degrees. The first returned value comes from phiE and the second from lambdaE, in
         * the same order toWGS84 expects x and y.
         */
        fun fromWGS84(latitude: Double, longitude: Double): XY {
            // convert from WGS84 ellipsoid coordinates to geocentric cartesian coordinates
            val xyz = ellipsoidToGeocentricCartesian(latitude * PI / 180, longitude * PI / 180, wgs84)

            // transform to CH1903 ellipsoid
            xyz.x -= originDelta.x
            xyz.y -= originDelta.y
            xyz.z -= originDelta.z

            // transform from cartesian (x,y,z) with bessel ellipsoid to
            // spherical coordinates with bessel ellipsoid
            val (phiCH, lambdaCH) = geocentricCartesianToEllipsoid(xyz, bessel1841)

            // transform into oblique double stereographic system
            val phiSubS = 2 * (atan(exp(1.00072913843038 * ln(tan(PI / 4 + phiCH / 2)) - (E * 1.00072913843038) / 2 * ln((1 + E * sin(phiCH)) / (1 - E * sin(phiCH))) + 0.0030667323772751)) - PI / 4)
            val lambdaSubS = 1.00072913843038 * (lambdaCH - lambda0)

            // Rotates the sphere about b0. For example, phiSubS = b0 and lambdaSubS = 0 give
            // lambdaE = 0 and phiE = asin(cos b0·sin b0 − sin b0·cos b0) = 0.
            val lambdaE = atan(sin(lambdaSubS) / (cos(lambdaSubS) * cos(b0) + tan(phiSubS) * sin(b0)))
            val phiE = asin(cos(b0) * sin(phiSubS) - sin(b0) * cos(phiSubS) * cos(lambdaSubS))

            return XY(
                ((0.5 * ln((1 + sin(phiE)) / (1 - sin(phiE)))) * 6378815.903650000102818) + 1_200_000.0,
                (lambdaE * 6378815.903650000102818) + 2_600_000.0,
            )
        }

        fun toWGS84(x: Double, y: Double): Coordinate {
            val lambdaE = (y - 2_600_000.0) / 6378815.90365
            // Reverses 0.5·ln((1+sin φ)/(1−sin φ)). For example, x = 1_200_000 and y = 2_600_000
            // give phiE = 0 and lambdaE = 0, which the next lines turn into phiSubS = b0 and
            // lambdaCH = lambda0.
            val phiE = 2 * (atan(exp((x - 1_200_000.0) / 6378815.90365)) - PI / 4)

            val phiSubS = asin(cos(b0) * sin(phiE) + sin(b0) * cos(phiE) * cos(lambdaE))
            val lambdaSubS = atan(sin(lambdaE) / (cos(lambdaE) * cos(b0) - tan(phiE) * sin(b0)))

            val lambdaCH = lambdaSubS / 1.00072913843038 + lambda0
            var phiCH = phiSubS
            // Fixed-point iteration starting from phiSubS. psi depends only on phiSubS, so only
            // the E term changes from round to round, and the number of rounds is fixed at five.
            repeat(5) {
                val psi = (ln(tan(PI / 4 + phiSubS / 2)) - 0.0030667323772751) * (1 / 1.00072913843038)
                phiCH = 2 * atan(exp(psi + E * ln(tan(PI / 4 + asin(E * sin(phiCH)) / 2)))) - PI / 2
            }

            // transform to WGS ellipsoid
            val (xWGS, yWGS, zWGS) = ellipsoidToGeocentricCartesian(phiCH, lambdaCH, bessel1841)
            val xWGS1 = xWGS + originDelta.x
            val yWGS1 = yWGS + originDelta.y
            val zWGS1 = zWGS + originDelta.z

            // Transform from cartesian (x, y, z) with WGS ellipsoid to
            // spherical coordinates with WGS ellipsoid
            val coordinate = geocentricCartesianToEllipsoid(XYZ(xWGS1, yWGS1, zWGS1), wgs84)

            return Coordinate(coordinate.latitude * 180 / PI, coordinate.longitude * 180 / PI)
        }
    }
}
