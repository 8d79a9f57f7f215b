/*
 * Shows the contact screen and wires its two buttons. One opens a chooser for composing an email
 * to a fixed address. The other opens a fixed web page in whatever app handles the link.
 */
package com.renvelia.rokastereo.ui.contact

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.renvelia.rokastereo.R

class ContactFragment : Fragment() {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.fragment_contact, container, false)
        // The casts throw if either id is missing from the layout or names a view of another type.
        var mailButton = view.findViewById(R.id.mailButton) as ImageButton
        var callButton = view.findViewById(R.id.callButton) as ImageButton

        mailButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sendEmail()
            }

        })
        callButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                goToBrowser()
            }

        })
        return view
    }

    fun sendEmail(){
        val i = Intent(Intent.ACTION_SEND)
        i.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf("app@contact.example")
        )
        // This MIME type limits the offered apps to those that handle email messages.
        i.type = "message/rfc822"
        try {
            startActivity(Intent.createChooser(i, "Enviar Email..."))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                activity,
                "No hay clientes de correo electrónico instalados.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun goToBrowser(){
        val uri = Uri.parse("https://contact.example/donaciones/")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
