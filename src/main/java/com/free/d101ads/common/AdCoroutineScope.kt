package com.free.d101ads.common

import ge.e2_2
import ge.j0_2
import ge.u0_2

/**
 * Built once on first access, then shared by every caller.
 */
val adScope by lazy {
    j0_2.a(e2_2.b(null, 1, null) + u0_2.b())
}
