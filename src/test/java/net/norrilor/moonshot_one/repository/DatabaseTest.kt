package net.norrilor.moonshot_one.repository

import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import net.norrilor.moonshot_one.MoonShotOne
import net.norrilor.moonshot_one.MoonShotOne_HiltComponents
import net.norrilor.moonshot_one.activity.DebugActivity
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.repository.room.OCRJob
import net.norrilor.moonshot_one.repository.room.UnsentContactEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    @Test
    fun daosFromTheAppComponentStoreAndReadRows() = runBlocking {
        // The DAOs come out of the app's Hilt component the way an activity's injection gets them.
        val app = RuntimeEnvironment.getApplication() as MoonShotOne
        val appComponent = app.generatedComponent() as MoonShotOne_HiltComponents.ApplicationC
        val retained = appComponent.retainedComponentBuilder().build() as MoonShotOne_HiltComponents.ActivityRetainedC
        val activityComponent = retained.activityComponentBuilder().activity(Activity()).build()
            as MoonShotOne_HiltComponents.ActivityC
        val target = DebugActivity()
        activityComponent.injectDebugActivity(target)
        val jobs = target.ocrJobDao
        val contacts = target.unsentContactEntityDao

        // A finished job, so the app's job observer leaves it alone.
        val job = OCRJob(0, "/cards/one.jpg", OCRJob.Status.SUCCEED.rawValue, "c-1")
        withContext(Dispatchers.IO) { jobs.insert(job) }
        val stored = jobs.getAllAsList().single()
        assertEquals(job.copy(id = stored.id), stored)
        assertEquals(stored, jobs.get(stored.id))

        val contact = Contact().apply { id = "c-1"; firstName = "Ada"; company = "Engines Ltd" }
        contacts.insert(UnsentContactEntity(contact))
        val read = contacts.getById("c-1")!!
        assertEquals("Ada", read.firstName)
        assertEquals("Engines Ltd", read.company)
        assertNull(contacts.getById("c-2"))

        // markSent finds jobs by their contact id.
        withContext(Dispatchers.IO) { jobs.markSent(listOf("c-1")) }
        assertSame(OCRJob.Status.SENT, jobs.get(stored.id)!!.status)
    }
}
