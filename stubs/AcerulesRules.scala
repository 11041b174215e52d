// Stand-in for the outside sentence translator that CnlParser runs as ./acerules-rules FILE. It
// reads a few sentence forms and prints their rules, one a line, in the notation that
// AceRulesParser reads; a sentence in none of these forms gives a line beginning with ERROR.
package stubs

object AcerulesRules {

  private val word = "([A-Za-z][A-Za-z0-9]*)"
  private val forms = List(s"$word is not an? $word" -> "-object", s"$word is an? $word" -> "object",
    s"$word is not $word" -> "-property", s"$word is $word" -> "property",
    s"$word does not $word" -> "-predicate", s"$word $word" -> "predicate")
  private val ifThen = "If (.+) then (.+)".r

  // A capital letter, digits allowed, is a variable; any other word is a name.
  private def name(w: String) = if (w.matches("[A-Z][0-9]*")) w else w.toLowerCase

  // The plain form of a verb in the third person: flies, catches, barks.
  private def plain(v: String) =
    if (v.endsWith("ies")) v.dropRight(3) + "y"
    else if (v.matches(".*(ch|sh|ss|x|o)es")) v.dropRight(2)
    else v.stripSuffix("s")

  private def literal(s: String): Option[String] = forms.collectFirst { case (form, f) if s.matches(form) =>
    val List(subject, w) = form.r.unapplySeq(s).get
    f + "(" + name(subject) + "," + (if (f == "predicate") plain(w.toLowerCase) else w.toLowerCase) + ")"
  }

  // The literals of "C1 and C2 ...", if every one has a known form.
  private def literals(s: String): Option[List[String]] = {
    val ls = s.split(" and ").toList.map(literal)
    if (ls.forall(_.isDefined)) Some(ls.flatten) else None
  }

  def main(args: Array[String]): Unit = {
    val text = scala.io.Source.fromFile(args(0)).mkString
    for (sentence <- text.split("\\.").map(_.trim.replaceAll("\\s+", " ")) if sentence.nonEmpty) {
      val label = if (sentence.startsWith("D:")) "'D'::" else ""
      val body = sentence.stripPrefix("D:").trim
      val rules = body match {
        case ifThen(c, h) => for (cs <- literals(c); hs <- literals(h)) yield hs.map(_ + " <- [" + cs.mkString(", ") + "].")
        case _ => literal(body).map(l => List(l + "."))
      }
      rules match {
        case Some(rs) => rs.foreach(r => println(label + r))
        case None => println("ERROR: cannot read the sentence \"" + body + "\"")
      }
    }
  }
}
