/*
 * Holds a single span-count setter that takes the count as an Int and keeps no state.
 */
package app.recycler

class ListSpanConfig {
    fun setSpanCount(count: Int) {
        throw NullPointerException()
    }
}
