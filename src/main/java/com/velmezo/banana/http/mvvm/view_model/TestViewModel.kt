/*
 * A ViewModel with no state or logic, for a fragment that needs to name some VM class.
 */
package com.velmezo.banana.http.mvvm.view_model

import androidx.lifecycle.ViewModel

class TestViewModel : ViewModel()
