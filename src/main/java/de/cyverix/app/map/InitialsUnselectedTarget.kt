/*
 * Coil target that applies a loaded drawable as the button's unselected background and then shows
 * the button, while start and error do nothing.
 */
package de.cyverix.app.map

import android.graphics.drawable.Drawable
import android.view.View
import coil.target.Target
import de.cyverix.app.common.widget.InitialsButton

class InitialsUnselectedTarget(private val button: InitialsButton) : Target {

    override fun onStart(placeholder: Drawable?) {

    }

    override fun onSuccess(result: Drawable) {
        // The button stays in its current visibility unless this load succeeds.
        button.setBackgroundUnselected(result)
        button.visibility = View.VISIBLE
    }

    override fun onError(error: Drawable?) {

    }
}
