/*
 * Shows the programs tab by inflating fragment_programs, with no state or logic of its own;
 * MainScreenTest expects its root to be a TextView reading Programas.
 */
package com.renvelia.rokastereo.ui.programs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.renvelia.rokastereo.R

class ProgramFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_programs, container, false)
}
