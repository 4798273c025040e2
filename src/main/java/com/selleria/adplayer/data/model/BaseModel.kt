package com.selleria.adplayer.data.model

import java.io.Serializable

/**
 * model基类
 */

open class BaseModel : Serializable
