/*
 * Shows a list of pictures as thumbnails inside a square-cell container and, unless read-only,
 * keeps an "add picture" button as the last cell. The add button starts SelectImageActivity, and
 * its result file goes to onAddPictureListener, whose returned Picture is appended. Tapping a
 * thumbnail opens the file in an external viewer, and long-tapping offers removal. Each
 * thumbnail's child index must equal its position in _pictures, so pictures are always added in
 * list order before the button. The container and button are looked up in onFinishInflate, and
 * displayPictures needs them.
 */
package ch.elvinix.florapp.ui.common.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.appcompat.app.AppCompatActivity
import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.Picture
import ch.elvinix.florapp.domain.repository.PicturesRepository
import ch.elvinix.florapp.ui.activity.selectimage.SelectImageActivity
import ch.elvinix.florapp.ui.dialog.MessageDialog
import ch.elvinix.florapp.ui.dialog.NoImageViewerDialog
import ch.elvinix.florapp.util.Compat
import ch.elvinix.florapp.util.Util
import ch.elvinix.florapp.util.extension.toPx
import java.io.File
import java.io.IOException
import kotlin.math.roundToInt

class PicturesView(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs) {

    companion object {
        private val TAG = PicturesView::class.simpleName

        /**
         * Decoded bitmaps are downsampled. The decoder rounds this down to 2, so a 4000x3000 file
         * decodes at 2000x1500.
         */
        private const val PICTURE_SAMPLE_SIZE = 3
    }

    private val _pictures = arrayListOf<Picture>()

    /**
     * The getter returns a copy, so callers cannot change the backing list. The setter rebuilds
     * every thumbnail.
     */
    var pictures: List<Picture>
        get() = _pictures.toList()
        set(value) {
            _pictures.clear()
            _pictures.addAll(value)
            displayPictures()
        }

    var picturesRepository: PicturesRepository? = null
    var onAddPictureListener: OnAddPictureListener? = null
    var onRemovePictureListener: OnRemovePictureListener? = null
    var isReadOnly: Boolean = false
        set(value) {
            // The guard skips a full rebuild when the value is unchanged.
            if (field != value) {
                field = value
                displayPictures()
            }
        }

    private val inflater = LayoutInflater.from(context)
    /**
     * Handles the result of SelectImageActivity, which the add button launches.
     */
    private val addImageAction =
        ViewActivityManager(this).registerForActivityResult { result ->
            val onAddPictureListener = this.onAddPictureListener
            val data = result.data

            // Nothing is added unless the activity succeeded, returned data and a listener is set.
            if (result.resultCode == Activity.RESULT_OK && data != null && onAddPictureListener != null) {
                val imageFile = Compat.getSerializableValue(data, "file", File::class.java)
                // A null Picture from the listener leaves the view unchanged.
                onAddPictureListener.onAddPicture(imageFile)?.also { picture ->
                    _pictures.add(picture)
                    // The button is taken out so the new thumbnail lands after the existing ones,
                    // and then the button is appended again as the last child.
                    picturesContainer.removeView(addPictureButton)
                    addPictureToContainer(picture)

                    if (!isReadOnly) {
                        adjustLayoutParams()
                        picturesContainer.addView(addPictureButton)
                    }
                }
            }
        }

    private lateinit var picturesContainer: SquareLayout
    private lateinit var addPictureButton: ImageButton

    init {
        inflater.inflate(R.layout.pictures_view, this)
    }

    constructor(context: Context) : this(context, null)

    private fun addPictureToContainer(picture: Picture) {
        val pictureLayout =
            inflater.inflate(R.layout.picture, picturesContainer, false) as LinearLayout

        // "preview" picture on tap
        pictureLayout.setOnClickListener { view ->
            picturesRepository?.let {
                // The child index maps to _pictures because thumbnails are added in list order and
                // the button comes after them.
                val position = picturesContainer.indexOfChild(view)
                val picture = _pictures[position]
                val pictureFile = it.pictureFile(picture)
                val imageUri = Util.getImageUriFromFile(context, pictureFile)

                if (imageUri == null) {
                    val dialog = MessageDialog(
                        R.string.error,
                        R.string.observation_cannot_show_picture
                    )
                    // This assumes the view's context is an AppCompatActivity.
                    dialog.show((context as AppCompatActivity).supportFragmentManager, null)
                } else {
                    try {
                        Intent(Intent.ACTION_VIEW).apply {
                            setDataAndType(imageUri, "image/jpeg")
                            // This lets the viewer app read the content URI.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }.also {
                            context.startActivity(it)
                        }
                    } catch (_: ActivityNotFoundException) {
                        val dialog = NoImageViewerDialog()
                        dialog.show((context as AppCompatActivity).supportFragmentManager, null)
                    }
                }
            }
        }

        // offer removal of the picture on long tap
        if (!isReadOnly) {
            pictureLayout.setOnLongClickListener { view ->
                val position = picturesContainer.indexOfChild(view)
                val picture = _pictures[position]

                PopupMenu(context, view).apply {
                    menuInflater.inflate(R.menu.picture, menu)
                }.apply {
                    setOnMenuItemClickListener {
                        picturesContainer.removeView(view)
                        // Clearing the drawable drops the view's reference to the decoded bitmap.
                        view.findViewById<ImageView>(R.id.image)?.let {
                            it.setImageDrawable(null)
                        }
                        // remove() drops the first equal element.
                        _pictures.remove(picture)
                        // Margins depend on the new picture count.
                        adjustLayoutParams()
                        onRemovePictureListener?.onRemovePicture(picture)

                        true
                    }
                }.show()

                true
            }
        }

        val image = pictureLayout.findViewById<ImageView>(R.id.image)
        // The bitmap stays null when there is no repository or the file cannot be read, which
        // leaves an empty thumbnail.
        val bitmap = picturesRepository?.let {
            val pictureFile = it.pictureFile(picture)

            try {
                pictureFile.inputStream().use { inputStream ->
                    BitmapFactory.decodeStream(
                        inputStream, null,
                        BitmapFactory.Options().apply {
                            inSampleSize = PICTURE_SAMPLE_SIZE
                        }
                    )
                }
            } catch (_: IOException) {
                Log.i(TAG, "Cannot load picture from $pictureFile")
                null
            }
        }

        image.setImageBitmap(bitmap)
        picturesContainer.addView(pictureLayout)
    }

    /**
     * Empty list: the button gets negative left, top and bottom margins of 8 dp. A count divisible
     * by 3 (e.g. 3 or 6) puts the button at the start of a new row, so it gets negative left and
     * bottom margins. Any other count (e.g. 4, since 4 % 3 = 1) gets zero margins.
     */
    private fun adjustLayoutParams() {
        // Determine the margins (in pixels) for the "add picture" button
        val params = addPictureButton.layoutParams as MarginLayoutParams

        if (_pictures.isEmpty()) {
            params.leftMargin = -8.toPx().roundToInt()
            params.topMargin = -8.toPx().roundToInt()
            params.bottomMargin = -8.toPx().roundToInt()
        } else if (_pictures.size % 3 == 0) {
            params.leftMargin = -8.toPx().roundToInt()
            params.topMargin = 0
            params.bottomMargin = -8.toPx().roundToInt()
        } else {
            params.leftMargin = 0
            params.topMargin = 0
            params.bottomMargin = 0
        }

        addPictureButton.layoutParams = params
    }

    private fun displayPictures() {
        // This also removes the add button, which is re-appended at the end only when editable.
        picturesContainer.removeAllViews()

        for (picture in _pictures) {
            addPictureToContainer(picture)
        }

        if (!isReadOnly) {
            adjustLayoutParams()
            picturesContainer.addView(addPictureButton)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // These lateinit fields must be set before displayPictures runs.
        picturesContainer = findViewById(R.id.pictures_view_container)
        addPictureButton = findViewById(R.id.pictures_view_add_picture)
        addPictureButton.setOnClickListener {
            val intent = Intent(context, SelectImageActivity::class.java)
            addImageAction.launch(intent)
        }

        // In layout-editor preview mode no pictures are rendered.
        if (!isInEditMode) {
            displayPictures()
        }
    }

    interface OnAddPictureListener {
        /**
         * Returns the Picture to show for the chosen file, or null to add nothing.
         */
        fun onAddPicture(imageFile: File): Picture?
    }

    interface OnRemovePictureListener {
        fun onRemovePicture(picture: Picture)
    }
}
