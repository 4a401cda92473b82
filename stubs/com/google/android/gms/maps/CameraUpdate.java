// Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps): a camera move, made by
// CameraUpdateFactory and applied by the map stand-in to its current camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition from(CameraPosition current);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    CameraPosition applyTo(CameraPosition current) {
        return move.from(current);
    }
}
