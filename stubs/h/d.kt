/*
 * Stand-in for the obfuscated dialog params: `f` cancelable, `j` the content layout id.
 */
package h

class d {
    @JvmField
    var f = true

    @JvmField
    var j = 0
}
