package com.belvitec.godTurtle.tv.mvp.model.entity

/**
 * Reply of the free-trial claim; only the code is read.
 */
class WelfareEntity {
    var code = 0
}
