/*
 * Serializable class that has no fields of its own; instances compare by identity.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

class TreeRecord1 : Serializable
