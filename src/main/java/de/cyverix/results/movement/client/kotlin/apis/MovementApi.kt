package de.cyverix.results.movement.client.kotlin.apis

import de.cyverix.results.movement.client.kotlin.infrastructure.ApiClient
import de.cyverix.results.movement.client.kotlin.models.Movement

class MovementApi(basePath: String) : ApiClient(basePath) {

    /**
     * POST /movement with the movements as a JSON array. Throws an IOException when the call
     * fails or the server answers with a non-2xx code.
     */
    fun movementPost(movement: List<Movement>) {
        post("/movement", movement)
    }
}
