package com.dralania.mokeng.app.event

/** Asks the open alliance dialogs to close; carries nothing. */
class AllianceDialogClose
