/*
 * Extension helpers for the request layer: a check of whether an observation carries any optional
 * detail, and a coroutine wrapper that runs a blocking request on the IO dispatcher and cancels it
 * when the calling coroutine is cancelled.
 */
@file:JvmName("CancellableRequestKt")

package ch.elvinix.florapp.net.request

import ch.elvinix.florapp.domain.model.Observation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Returns true as soon as any one detail field is non-null, the accompanying-tree list is
 * non-empty, or either substrate flag is set; a bare observation gives false.
 */
fun Observation.required(): Boolean {
    return fertility != null ||
        habitat != null ||
        habitatDescription != null ||
        substrate != null ||
        substrateDescription != null ||
        stratum != null ||
        absoluteDominance != null ||
        aggregation != null ||
        abundanceComment != null ||
        landscapeStructure != null ||
        microHabitat != null ||
        specialLocation != null ||
        populationSize != null ||
        treeDiameterAtBreastHeight != null ||
        host != null ||
        tree != null ||
        !accompanyingTrees.isEmpty() ||
        identificationBook != null ||
        identificationBookFreeText != null ||
        woodDegradation != null ||
        woodType != null ||
        specimenLabel != null ||
        isOnMoss ||
        isOnWood
}

/**
 * Runs block on the IO dispatcher and returns its result. Cancelling the coroutine calls cancel() on
 * this request, which aborts the running HTTP request.
 */
suspend fun <R : CancellableRequest, T> R.withCancellableRequest(block: R.() -> T): T = withContext(Dispatchers.IO) {
    val request = this@withCancellableRequest
    // The block runs synchronously inside this lambda, so the continuation stays unresumed while
    // the request blocks and a cancellation in that window reaches the handler.
    suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation {
            request.cancel()
        }

        // runCatching turns a thrown exception into a failed result, so the caller's await
        // rethrows it.
        continuation.resumeWith(runCatching { request.block() })
    }
}
