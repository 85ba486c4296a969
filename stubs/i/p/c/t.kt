// Stand-in for an obfuscated counter class of the ad SDK: a mutable int.
package i.p.c

class t {
    var element = 0
}
