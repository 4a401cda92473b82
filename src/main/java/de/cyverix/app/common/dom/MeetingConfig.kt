/*
 * Keeps a meeting's module setup: the raw modules map read by Gson, plus moduleMap, which holds
 * MeetingModule objects stored by name through registerModule. Name lookups fall back to the
 * shared NULL_OBJECT instead of null. Type lookups scan moduleMap.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.HashMap

data class MeetingConfig(
    @SerializedName("modules")
    @Expose
    val modules: Map<String, Any>? = null,

    val moduleMap: MutableMap<String, MeetingModule> = HashMap()

) : Config() {
    /**
     * Never returns null: an unknown or null name yields NULL_OBJECT, whose type is "null".
     */
    fun getModuleByName(moduleName: String?) = moduleMap[moduleName] ?: NULL_OBJECT

    /**
     * Result order follows HashMap iteration, so which name comes first is undefined; 3 is only
     * the starting capacity.
     */
    fun getModuleNamesByType(type: String): List<String> {
        val moduleNamesOfType = ArrayList<String>(3)
        for ((moduleName, module) in moduleMap) {
            if (module.type != type) continue
            moduleNamesOfType.add(moduleName)
        }
        return moduleNamesOfType
    }

    /**
     * Returns an empty string when no registered module has that type.
     */
    fun getFirstModuleNameByType(type: String) = getModuleNamesByType(type).firstOrNull() ?: ""

    /**
     * Registering a name that is already present replaces the earlier module.
     */
    fun registerModule(moduleName: String, module: MeetingModule) {
        moduleMap[moduleName] = module
    }

    companion object {
        // Fallback returned for module names that are not registered
        @JvmField
        @Transient
        val NULL_OBJECT = object: MeetingModule() {
            // Fills every field with a non-null value, so callers can read the fallback without
            // null checks.
            init {
                type = "null"
                captionTile = "null"
                assets = Assets()
                inMenu = false
                colors = emptyList()
            }
        }
    }
}
